/*
 * Stores the current and past request lists that the tabs observe. The setters publish the given
 * list itself with setValue, so they must be called on the main thread.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.pojo.contactus.ServiceRequest

/** The current and past service requests shown by the tabs of one activity. */
class TrackServiceRequestViewModel : ViewModel() {

    val currentServiceRequests = MutableLiveData<ArrayList<ServiceRequest>>()
    val pastServiceRequests = MutableLiveData<ArrayList<ServiceRequest>>()

    fun setCurrentServiceRequests(requests: ArrayList<ServiceRequest>) {
        currentServiceRequests.value = requests
    }

    fun setPastServiceRequests(requests: ArrayList<ServiceRequest>) {
        pastServiceRequests.value = requests
    }
}

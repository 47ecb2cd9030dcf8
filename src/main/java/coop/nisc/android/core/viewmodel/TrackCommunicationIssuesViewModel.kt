/*
 * Holds four ticket lists for the activity's tabs: TMS and non-TMS, each split into pending and
 * past. Each setter replaces one list with setValue, so it must run on the main thread. A passed
 * list is stored as is, not copied, so later changes to it show up in the held value.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicket
import coop.nisc.android.core.pojo.trouble.TroubleTicket

/** The pending and past communication issues shown by the tabs of one activity. */
class TrackCommunicationIssuesViewModel : ViewModel() {

    val pendingTmsIssues = MutableLiveData<ArrayList<TmsTroubleTicket>>()
    val pastTmsIssues = MutableLiveData<ArrayList<TmsTroubleTicket>>()
    val pendingIssues = MutableLiveData<ArrayList<TroubleTicket>>()
    val pastIssues = MutableLiveData<ArrayList<TroubleTicket>>()

    fun setPendingIssues(issues: ArrayList<TroubleTicket>) {
        pendingIssues.value = issues
    }

    fun setPastIssues(issues: ArrayList<TroubleTicket>) {
        pastIssues.value = issues
    }

    fun setPendingTmsIssues(issues: ArrayList<TmsTroubleTicket>) {
        pendingTmsIssues.value = issues
    }

    fun setPastTmsIssues(issues: ArrayList<TmsTroubleTicket>) {
        pastTmsIssues.value = issues
    }
}

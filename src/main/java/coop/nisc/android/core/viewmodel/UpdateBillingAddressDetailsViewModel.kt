/*
 * Keeps one ContactInfo in LiveData so the activity's address pages all see the same edits.
 * setContactInfo publishes with setValue, so it must be called on the main thread.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.pojo.billingaddress.ContactInfo

/** The billing address being edited, shared by the address pages of one activity. */
class UpdateBillingAddressDetailsViewModel : ViewModel() {

    val contactInfo = MutableLiveData<ContactInfo>()

    fun setContactInfo(info: ContactInfo) {
        contactInfo.value = info
    }
}

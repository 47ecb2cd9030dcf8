/*
 * Loads a customer's contact and billing information, keeps one version untouched and one for
 * editing, and submits both as an update request. init starts a background fetch that posts
 * loading, success or error states to LiveData on the main thread. updateData writes form values
 * into the editable object in place. saveContactInfo pairs the untouched and edited objects into
 * an UpdateContactInfo request and reports its progress through saveResponse. Saving only works
 * after a load has set results in both oldData and newData.
 */
package coop.nisc.android.core.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.extensions.preferences.getRegisteredEmail
import coop.nisc.android.core.pojo.UpdateContactInfo
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.billingaddress.ContactInfo
import coop.nisc.android.core.pojo.utility.GenericStatus
import coop.nisc.android.core.server.provider.UpdateAddressProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateBillingAddressViewModel : ViewModel() {
    /**
     * Holds the editable contact info that updateData changes and that is sent as newInfo.
     */
    var newData = MutableLiveData<LoadableResource<ContactInfo?>>()
    /**
     * Holds the contact info as loaded, sent as oldInfo so the server receives both versions.
     */
    var oldData = MutableLiveData<LoadableResource<ContactInfo?>>()
    var saveResponse = SingleLiveEvent<LoadableResource<GenericStatus>>()
    var updateAddressProvider: UpdateAddressProvider = SmartHubToothpick.injector.getInstance(UpdateAddressProvider::class.java)
    private val sharedPreferences = SmartHubToothpick.injector.getInstance(SharedPreferences::class.java)
    fun init(account: Account?) {
        // Any existing value, including loading or error, skips the fetch, so a repeat call (for
        // example after the view is recreated) keeps the current state.
        if (newData.value != null) {
            return
        }
        // A null account loads nothing and leaves newData unset.
        account?.let { getContactInfo(it) }
    }

    private fun getContactInfo(account: Account) {
        // The fetch runs on IO, while every LiveData value is set inside withContext(Main) because
        // setting value is only allowed on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            // loading
            withContext(Dispatchers.Main) {
                newData.value = LoadableResource.loading()
            }
            try {
                val contactInfo =
                    updateAddressProvider.getContactInfo("${account.summary.id.custNbr}")
                withContext(Dispatchers.Main) {
                    // old and new each get their own copy so edits don't touch the original
                    oldData.value = LoadableResource.success(getContactInfoByAccount(contactInfo, account))
                    newData.value = LoadableResource.success(getContactInfoByAccount(contactInfo, account))
                }
            } catch (e: Exception) {
                // error processing
                withContext(Dispatchers.Main) {
                    // Only newData records the error; oldData stays unset, so a later
                    // saveContactInfo does nothing.
                    newData.value = LoadableResource.error(e)
                }
            }
        }
    }

    fun saveContactInfo(
        comments: String,
        effectiveDate: Long,
        seasonalFromDate: Long?,
        seasonalToDate: Long?
    ) {
        // If either result is null (still loading, failed, or no matching account), the call
        // silently sends nothing.
        newData.value?.result?.let { new ->
            oldData.value?.result?.let { old ->
                val email = sharedPreferences.getRegisteredEmail() ?: ""
                val request = UpdateContactInfo(
                    customer = new.custNbr.toString(),
                    account = new.acctNbr.toString(),
                    oldInfo = old,
                    newInfo = new,
                    comments = comments,
                    emailAddress = email,
                    ivueUserTakenBy = "MOBL",
                    effectiveDate,
                    seasonalFromDate,
                    seasonalToDate
                )
                viewModelScope.launch(Dispatchers.IO) {
                    // loading
                    withContext(Dispatchers.Main) {
                        saveResponse.value = LoadableResource.loading()
                    }
                    try {
                        val generic = updateAddressProvider.saveContactInfo(request)
                        withContext(Dispatchers.Main) {
                            saveResponse.value = LoadableResource.success(generic)
                        }
                    } catch (e: Exception) {
                        // error processing
                        withContext(Dispatchers.Main) {
                            saveResponse.value = LoadableResource.error(e)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a copy of the first list entry whose acctNbr equals the selected account's acctNbr,
     * or null when either argument is null or nothing matches. For example, if the entries have
     * acctNbr 100 and 200 and the account has 200, a copy of the second entry is returned.
     */
    fun getContactInfoByAccount(contactInfoList: ArrayList<ContactInfo>?, selectedAccount: Account?): ContactInfo? {
        contactInfoList?.let { list ->
            selectedAccount?.let {
                val size = list.size
                for (index in 0 until size) {
                    val contactInfo = list[index]
                    if (contactInfo.acctNbr == selectedAccount.summary.id.acctNbr) {
                        return contactInfo.copy()
                    }
                }
            }
        }
        return null
    }

    fun updateData(
        addr1: String,
        addr2: String,
        addr3: String,
        city: String,
        state: String,
        zip: String,
        plus4: String,
        seasonalStart: Long?,
        seasonalEnd: Long?,
        homePhone: String,
        mobilePhone: String,
        businessPhone: String,
        employerName: String,
        maritalStatus: String?,
        additionalFirstName: String,
        additionalMiddleName: String,
        additionalLastName: String,
    ) {
        // Fields are set on the existing object without assigning newData.value, so observers are
        // not notified, but saveContactInfo reads the changed values.
        newData.value?.result?.let {
            it.addr1 = addr1
            it.addr2 = addr2
            it.addr3 = addr3
            it.city = city
            it.state = state
            it.zip = zip
            it.plus4 = plus4
            it.seasonalAddressStartTimestamp = seasonalStart
            it.seasonalAddressEndTimestamp = seasonalEnd
            // Only a 10-character number is split into area code and number. For example,
            // "5551234567" gives "555" and "1234567". Any other non-empty length leaves the stored
            // parts unchanged, and an empty string clears them.
            if (homePhone.length == 10) {
                it.homeAc = homePhone.substring(0, 3)
                it.homePhn = homePhone.substring(3)
            } else if (homePhone.isEmpty()) {
                it.homeAc = ""
                it.homePhn = ""
            }
            if (mobilePhone.length == 10) {
                it.mobAc = mobilePhone.substring(0, 3)
                it.mobPhn = mobilePhone.substring(3)
            } else if (mobilePhone.isEmpty()) {
                it.mobAc = ""
                it.mobPhn = ""
            }
            if (businessPhone.length == 10) {
                it.busAc = businessPhone.substring(0, 3)
                it.busPhn = businessPhone.substring(3)
            } else if (businessPhone.isEmpty()) {
                it.busAc = ""
                it.busPhn = ""
            }
            it.employer = employerName
            // A null marital status is stored as an empty string.
            it.maritalStat = maritalStatus ?: ""
            it.addlFname = additionalFirstName
            it.addlMname = additionalMiddleName
            it.addlLname = additionalLastName
        }
    }
}

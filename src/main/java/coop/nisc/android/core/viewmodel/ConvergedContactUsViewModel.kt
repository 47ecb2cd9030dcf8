/*
 * Loads the service requests for an e-mail address into liveServiceRequestData as a loading,
 * success or error resource. The account list comes from the caller or, when none is passed, from
 * the account repository, and the provider call runs on the IO dispatcher.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ServiceRequest
import coop.nisc.android.core.server.provider.ConvergedContactUsProvider
import coop.nisc.android.core.server.response.DataProviderException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The user's service requests, for the given accounts or else all stored accounts. */
class ConvergedContactUsViewModel : ViewModel() {

    private val injector = SmartHubToothpick.injector
    private val provider = injector.getInstance(ConvergedContactUsProvider::class.java)
    /**
     * Read only when getServiceRequests receives no accounts.
     */
    private val accountRepository = injector.getInstance(AccountRepository::class.java)

    val liveServiceRequestData = MutableLiveData<LoadableResource<ArrayList<ServiceRequest>>>()

    fun getServiceRequests(email: String, accounts: ArrayList<Account>? = null) {
        // Set on the calling thread before the background work starts, so observers see loading
        // first; the method must therefore be called on the main thread.
        liveServiceRequestData.value = LoadableResource.loading()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // An empty list passed in is used as it is; only null falls back to the
                // repository.
                val requests = provider.getServiceRequests(email, accounts ?: accountRepository.getAccounts(null))
                liveServiceRequestData.postValue(LoadableResource.success(requests))
            } catch (e: DataProviderException) {
                liveServiceRequestData.postValue(LoadableResource.error(e))
            }
        }
    }
}

/*
 * Loads the accounts and miscellaneous-receivable customers for a payment on an IO coroutine and
 * publishes them together as one AccountsAndCustomersResult. liveLoadingAccountsAndCustomers is
 * set true on the calling thread and posted false when the work ends. When a DataProviderException
 * occurs, the exception goes to liveError instead of a result being posted. Observers therefore
 * see either a result or an error, followed by the end of loading.
 */
package coop.nisc.android.core.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.extensions.preferences.getRegisteredEmail
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.model.CustomerRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.server.response.DataProviderException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Loads the accounts and receivable customers a payment is made for, and the accounts to reconnect. */
class PaymentsViewModel : ViewModel() {

    private val injector = SmartHubToothpick.injector
    private val accountRetrievalModel = injector.getInstance(AccountRetrievalModel::class.java)
    private val customerRetrievalModel = injector.getInstance(CustomerRetrievalModel::class.java)
    private val preferences = injector.getInstance(SharedPreferences::class.java)

    val liveLoadingAccountsAndCustomers = MutableLiveData<Boolean>()
    val liveError = MutableLiveData<Throwable>()
    val liveAccountsAndCustomersResult = MutableLiveData<AccountsAndCustomersResult>()

    /**
     * The accounts in accountServiceMap, those of them in reconnectAccountServiceMap, and the customers
     * (only those in customerIds when it is not empty).
     */
    fun loadAccountsAndCustomers(
        forceRefresh: Boolean,
        accountServiceMap: AccountServiceMap,
        reconnectAccountServiceMap: AccountServiceMap,
        customerIds: List<String>,
        serviceTypeFilter: List<String>?
    ) {
        // This is set synchronously so observers see loading before the coroutine starts, which
        // means the call must come from the main thread.
        liveLoadingAccountsAndCustomers.value = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The two true flags, the service type filter and accountServiceMap are passed
                // straight to the account lookup; a null account list becomes empty.
                val accounts = accountRetrievalModel
                    .getAccounts(forceRefresh, true, true, serviceTypeFilter, accountServiceMap).accounts.orEmpty()
                // A missing registered email is sent as an empty string. An empty customerIds
                // keeps every customer; otherwise only the listed ids stay, so ids ["7"] keep just
                // the customer with id 7.
                val customers = customerRetrievalModel.getCustomers(forceRefresh, preferences.getRegisteredEmail() ?: "")
                    .filter { customerIds.isEmpty() || customerIds.contains(it.id) }
                // postValue is used because this runs on an IO thread. The reconnect list is
                // filtered from the accounts already loaded, not fetched again.
                liveAccountsAndCustomersResult.postValue(
                    AccountsAndCustomersResult(accounts, reconnectAccountServiceMap.filterAccountsWithServiceMap(accounts), customers)
                )
            } catch (e: DataProviderException) {
                Logger.e(PaymentsViewModel::class.java, "Unable to load accounts and customers", e)
                liveError.postValue(e)
            }
            // This line runs after both the success path and the caught-error path.
            liveLoadingAccountsAndCustomers.postValue(false)
        }
    }

    /**
     * This is a plain holder, not a data class, so two results with equal lists are not equal.
     */
    class AccountsAndCustomersResult(
        val accountsResult: List<Account>,
        val reconnectAccountsResult: List<Account>,
        val customersResult: List<Customer>
    )
}

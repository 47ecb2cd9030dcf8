/*
 * Fetches the login's accounts from the server into the local repository only when a refresh is
 * forced or nothing is stored, and otherwise reads them from the repository. The stored list is
 * then narrowed by service type, per-account de-duplication and a service map. Optionally, each
 * account gets the first recurring payment method the billing provider reports for it. The network
 * check comes before any request, and the first loaded account's company id is written to the
 * provider preferences.
 */
package coop.nisc.android.core.accounts

import android.content.Context
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountRetrievalResult
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilNetwork
import javax.inject.Inject
import javax.inject.Provider

/** The login's accounts: loaded from the server into the database, then read from the database. */
class AccountRetrievalModel @Inject constructor(
    private val context: Context,
    private val accountRepository: AccountRepository,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider,
    private val billingProvider: BillingProvider,
    private val preferenceManager: PreferenceManager
) {

    /**
     * forceRefresh reloads from the server even when accounts are stored; displayByServiceType keeps one
     * entry per account and service (else one per account); serviceTypeFilter keeps only those services;
     * accountServiceMap keeps only the accounts and locations it names. Every stored account with a bank-draft
     * date has a recurring payment; checkForRecurringPayments also reads each account's auto pay method.
     */
    @Throws(DataProviderException::class)
    fun getAccounts(
        forceRefresh: Boolean,
        displayByServiceType: Boolean,
        checkForRecurringPayments: Boolean,
        serviceTypeFilter: List<String>?,
        accountServiceMap: AccountServiceMap?
    ): AccountRetrievalResult {
        // An empty repository forces a load even without forceRefresh, so the first call after the
        // data is cleared always goes to the server.
        if (forceRefresh || accountRepository.isEmpty()) {
            // This fails fast with code 400 before any request is made; nothing in the repository
            // changes on this path.
            if (!UtilNetwork.networkConnectionAvailable(context)) {
                throw DataProviderException(NO_CONNECTION_MSG, 400)
            }
            val loaded = loadAccounts()
            // The company id comes only from the first loaded account. An empty load leaves the
            // stored companyId as it was.
            loaded.firstOrNull()?.let { preferenceManager.getProviderPreferences().edit().putString("companyId", it.summary.id.companyId).apply() }
            accountRepository.add(loaded)
        }
        var accounts: List<Account> = accountRepository.getAccounts(serviceTypeFilter)
        if (!displayByServiceType) {
            accounts = UtilAccount.getUniqueAccounts(accounts)
        }
        if (accountServiceMap != null) {
            accounts = accountServiceMap.filterAccountsWithServiceMap(accounts)
        }
        // When no accounts remain after filtering, the billing provider is never called.
        if (checkForRecurringPayments && accounts.isNotEmpty()) {
            val methods = billingProvider.getRecurringPaymentMethods(accounts)
            // The methods are keyed by account number, and only the first method of each account
            // is used. An account with no entry keeps whatever recurringPaymentMethod it already
            // had.
            accounts.forEach { account -> methods[account.summary.id.acctNbr]?.firstOrNull()?.let { account.summary.recurringPaymentMethod = it } }
        }
        // The result is a new ArrayList, so the caller gets a mutable list with the RETRIEVED
        // status code 300.
        return AccountRetrievalResult(RETRIEVED, ArrayList(accounts))
    }

    /**
     * A null response from the client becomes an empty list, so getAccounts never stores or reads
     * a null list from this path.
     */
    private fun loadAccounts(): List<Account> =
        restClientProvider.get().get(
            urlProvider.get() + ACCOUNTS_PATH,
            SimpleResponseHandler(object : TypeToken<List<Account>>() {}, parser, emptyList())
        ) ?: emptyList()

    companion object {
        const val RETRIEVED = 300
        private const val ACCOUNTS_PATH = "/secured/accounts"
        private const val NO_CONNECTION_MSG =
            "Unable to retrieve accounts. You currently don't have an active internet connection."
    }
}

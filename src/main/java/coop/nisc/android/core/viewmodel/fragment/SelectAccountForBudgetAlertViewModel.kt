/*
 * Loads the accounts a budget alert may watch and groups them by the industry their service maps
 * to in the co-op settings. It then tracks which industry and accounts the user picks. Loading
 * runs on the IO dispatcher and hands the grouped map to publish on the main thread. Selection
 * lives in the isSelected flag of each SelectableAccount, so choices survive switching industries.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.account.SelectableAccount
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.viewmodel.ToothpickViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The accounts a budget alert can watch, grouped by industry; the chosen industry and accounts. */
class SelectAccountForBudgetAlertViewModel : ToothpickViewModel() {
    @Inject
    lateinit var accountRetrievalModel: AccountRetrievalModel

    @Inject
    lateinit var configurationManager: ConfigurationManager

    val liveLoading = MutableLiveData<Boolean>()
    val liveError = MutableLiveData<Int?>()
    val liveIndustries = MutableLiveData<Set<Industry>>()
    val liveAccounts = MutableLiveData<List<SelectableAccount>?>()
    val liveCanContinue = MutableLiveData(false)
    val liveSkipScreen = MutableLiveData(false)

    var coopSettings: CoopSettings? = null
        private set
    var selectedIndustry: Industry? = null
        private set
    private var accountsByIndustry: Map<Industry, List<SelectableAccount>> = emptyMap()

    /** Loads the accounts of the given map whose account type may have budget alerts (all when none named). */
    fun initializeWith(availableAccountTypes: List<String>, accountServiceMap: AccountServiceMap?) {
        // initialize is called before the injected configurationManager is read.
        initialize()
        val settings = configurationManager.coopConfiguration?.settings
        coopSettings = settings
        liveLoading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                var accounts: List<Account> = accountRetrievalModel.getAccounts(false, false, false, null, accountServiceMap).accounts.orEmpty()
                if (availableAccountTypes.isNotEmpty()) {
                    accounts = UtilAccount.filterAccountsByConsClassCode(accounts.toMutableList(), availableAccountTypes)
                }
                // The key is the industry named for the account's service in the co-op's
                // service-to-industry map.
                val grouped = accounts.groupBy { Industry.getIndustryByName(settings?.serviceToIndustryMap?.get(it.summary.service)) }
                    .mapValues { (_, list) -> list.map { SelectableAccount(it) } }
                // Switching to the main thread lets publish set values directly, so the map and
                // the LiveData fields change together.
                launch(Dispatchers.Main) { publish(grouped) }
            } catch (e: DataProviderException) {
                // On a DataProviderException the lists stay as they were and loading ends.
                liveError.postValue(R.string.account_error_loading_accounts_generic)
                liveLoading.postValue(false)
            }
        }
    }

    private fun publish(grouped: Map<Industry, List<SelectableAccount>>) {
        accountsByIndustry = grouped
        liveLoading.value = false
        liveIndustries.value = grouped.keys
        // With a single industry it is chosen for the user, which also publishes its accounts.
        if (grouped.size == 1) selectIndustry(grouped.keys.first())
        // one industry with one account: nothing to choose
        val only = grouped.values.singleOrNull()?.singleOrNull()
        if (only != null) {
            // The lone account is marked as chosen, so filterSelectedAccounts returns it when the
            // screen is skipped.
            only.isSelected = true
            liveSkipScreen.value = true
        }
    }

    fun selectIndustry(industry: Industry) {
        // Choosing the current industry again does nothing, so liveAccounts is not sent again.
        if (industry == selectedIndustry) return
        selectedIndustry = industry
        liveAccounts.value = accountsByIndustry[industry].orEmpty()
        liveCanContinue.value = filterSelectedAccounts().isNotEmpty()
    }

    fun updateSelectedAccounts(account: SelectableAccount, isChecked: Boolean) {
        // The flag is set on the shared object, so the entry held in accountsByIndustry changes
        // too.
        account.isSelected = isChecked
        liveCanContinue.value = filterSelectedAccounts().isNotEmpty()
    }

    /**
     * Returns only the checked accounts of the current industry; with no industry chosen, the
     * lookup by null gives an empty list.
     */
    fun filterSelectedAccounts(): List<Account> =
        accountsByIndustry[selectedIndustry].orEmpty().filter { it.isSelected }.map { it.account }
}

/*
 * Loads a user's accounts, keeps the accounts and meters the user picked, and builds a map from
 * each account to its meters for a meter picker. Each loader runs on a coroutine on the IO
 * dispatcher, switches to the main thread to call view-model-level hooks before and after the
 * work, and posts results or a string resource id for errors through LiveData. The meter map is
 * built from each service location's meter-number-to-base-id entries, enriched with meter details
 * from the interval reading provider, and then sorted by customer and account number.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.server.provider.DefaultDatabaseIntervalReadingProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.adapter.MultiMeterSelectAdapter.MeterAndCheckedStatus

import java.util.Comparator
import java.util.LinkedHashMap
import java.util.LinkedList

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PowerUsageViewModel : ToothpickViewModel() {
    @Inject
    lateinit var accountRetrievalModel: AccountRetrievalModel

    @Inject
    lateinit var intervalReadingProvider: DefaultDatabaseIntervalReadingProvider
    val liveShouldSkipScreen: SingleLiveEvent<Boolean> = SingleLiveEvent()

    val liveLoading: MutableLiveData<Boolean> = MutableLiveData()
    val liveError: MutableLiveData<Int> = MutableLiveData()
    val liveAccounts: MutableLiveData<List<Account>> = MutableLiveData()

    private val mutLiveSelectedAccounts: MutableLiveData<ArrayList<Account>> =
        MutableLiveData<ArrayList<Account>>(ArrayList())
    val liveSelectedAccounts: LiveData<ArrayList<Account>>
        get() = mutLiveSelectedAccounts
    /**
     * Exposed as a Java field so Java callers can read and change the mutable holder directly;
     * createMetersToAccountMap appends to its list in place.
     */
    @JvmField
    val mutLiveSelectedMeters: MutableLiveData<ArrayList<String?>?> =
        MutableLiveData<ArrayList<String?>?>(ArrayList())
    val liveSelectedMeters: LiveData<ArrayList<String?>?>
        get() = mutLiveSelectedMeters

    private val mutLiveMeterToAccountMap:  MutableLiveData<HashMap<Account, ArrayList<MeterAndCheckedStatus>>> = MutableLiveData()
    val liveMeterToAccountMap:  LiveData<HashMap<Account, ArrayList<MeterAndCheckedStatus>>>
        get() = mutLiveMeterToAccountMap

    /**
     * Loads only while isInitialized is false, and calls initialize() before the load.
     */
    fun startLoadingAccounts(accountServiceMap: AccountServiceMap) {
        if (!this.isInitialized) {
            this.initialize()
            this.loadAccounts(accountServiceMap)
        }
    }

    /**
     * Only DataProviderException is caught; it is reported as a string resource id in liveError
     * rather than thrown.
     */
    fun loadAccounts(accountServiceMap: AccountServiceMap) {
        viewModelScope.launch(Dispatchers.IO) {
            // The start and finish hooks run on the main thread, while the account request stays
            // on IO.
            withContext(Dispatchers.Main) { startAccountsLoading(this@PowerUsageViewModel) }
            try {
                val accountSubset =
                    accountRetrievalModel.getAccounts(false, true, false, null, accountServiceMap)
                        .accounts
                liveAccounts.postValue(accountSubset)
            } catch (e: DataProviderException) {
                liveError.postValue(R.string.account_error_loading_accounts_generic)
            }
            withContext(Dispatchers.Main) { finishAccountsLoading(this@PowerUsageViewModel) }
        }
    }

    /**
     * The list is changed in place and the same instance is set again so observers are notified;
     * setValue must be called on the main thread.
     */
    fun addSelectedAccount(account: Account) {
        val selectedAccounts = mutLiveSelectedAccounts.value
        selectedAccounts?.add(account)
        mutLiveSelectedAccounts.value = mutLiveSelectedAccounts.value
    }

    fun removeSelectedAccount(account: Account) {
        val selectedAccounts = mutLiveSelectedAccounts.value
        selectedAccounts?.remove(account)
        // Unlike addSelectedAccount, this uses postValue, so it may be called from any thread and
        // observers are notified later.
        mutLiveSelectedAccounts.postValue(mutLiveSelectedAccounts.value)
    }


    /**
     * Same one-time guard as startLoadingAccounts, but it builds the meter map instead.
     */
    fun startLoadingMetersToAccountMap(accountServiceMap: AccountServiceMap) {
        if (!this.isInitialized) {
            this.initialize()
            generateMetersToAccountMap(accountServiceMap)
        }
    }


    fun generateMetersToAccountMap(accountServiceMap: AccountServiceMap) {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { startMetersLoading(this@PowerUsageViewModel) }
            try {
                val getAccountResult =
                    accountRetrievalModel.getAccounts(false, true, false, null, accountServiceMap)
                val accounts = getAccountResult.accounts
                // A null account list is reported with the same generic error as a failed request.
                if (accounts != null) {
                    val accountToMetersMap = createMetersToAccountMap(accounts)
                    // publishMeters is called on the main thread before the map is posted, so the
                    // new map reaches observers after that hook returns.
                    withContext(Dispatchers.Main) { publishMeters(this@PowerUsageViewModel) }
                    mutLiveMeterToAccountMap.postValue(accountToMetersMap)
                } else {
                    liveError.postValue(R.string.account_error_loading_accounts_generic)
                }
            } catch (e: DataProviderException) {
                liveError.postValue(R.string.account_error_loading_accounts_generic)
            }
            withContext(Dispatchers.Main) { finishMetersLoading(this@PowerUsageViewModel) }
        }
    }

    /**
     * Accounts with no service locations or no meter numbers get no entry in the map. The meter
     * list for an account grows across all of its service locations. A meter number with no match
     * in the fetched meters is still listed, with a null meter.
     */
    private suspend fun createMetersToAccountMap(accounts: ArrayList<Account>): HashMap<Account, ArrayList<MeterAndCheckedStatus>> {
        val accountToMetersMap = HashMap<Account, ArrayList<MeterAndCheckedStatus>>()
        // Every meter number found across all accounts; its size decides how the selection is handled.
        val meterNumberList: MutableList<String?> = ArrayList()
        for (account in accounts) {
            val serviceLocations = account.detail.servLocs
            if (serviceLocations != null && !serviceLocations.isEmpty()) {
                for (serviceLocation in serviceLocations) {
                    val meterNumbersToExternalMeterBaseIds = serviceLocation.meterNumbersToExternalMeterBaseIds
                    if (meterNumbersToExternalMeterBaseIds != null && !meterNumbersToExternalMeterBaseIds.isEmpty()) {
                        // Map the meterNumbers to their full meter info to get their name.
                        val meters = getMetersForServiceLocation(serviceLocation)
                        val idToMeterMap = HashMap<String?, Meter?>()
                        if (meters != null && !meters.isEmpty()) {
                            for (meter in meters) {
                                idToMeterMap[meter.meterNumber] = meter
                            }
                        }

                        // Reuses the list from an earlier service location of the same account, so
                        // its meters are appended rather than replaced.
                        var meterList = accountToMetersMap[account]
                        if (meterList == null) {
                            meterList = ArrayList()
                        }
                        for (pair in meterNumbersToExternalMeterBaseIds.entries) {
                            val meterNumber = pair.key
                            val meter = idToMeterMap[meterNumber]
                            meterList.add(MeterAndCheckedStatus(meter, meterNumber))
                            meterNumberList.add(meterNumber)
                        }

                        accountToMetersMap[account] = meterList
                    }
                }
            }
        }

        // If no meter numbers are found, the account map is also empty, so the sorted result is an
        // empty map.
        if (meterNumberList.isEmpty()) {
            withContext(Dispatchers.Main) { noMeterSelection(this@PowerUsageViewModel) }
            return sortByCustomerThenAccount(accountToMetersMap)
        } else if (meterNumberList.size == 1) {
            withContext(Dispatchers.Main) {
                singleMeterSelection(
                    this@PowerUsageViewModel,
                    meterNumberList
                )
            }
            // With exactly one meter, the hook receives that number and an empty map is returned,
            // so no picker entries are published.
            return HashMap<Account, ArrayList<MeterAndCheckedStatus>>()
        } else {
            // Example: account A has two meters and account B has one, so all three numbers are
            // appended to the selected meters. They are added in place without setting the
            // LiveData again, so this step notifies no observer.
            val ids = mutLiveSelectedMeters.value
            ids?.addAll(meterNumberList)
            return sortByCustomerThenAccount(accountToMetersMap)
        }
    }

    /**
     * Example: keys with customer and account numbers (2,1), (1,5) and (1,3) come out as (1,3),
     * (1,5), (2,1).
     */
    fun sortByCustomerThenAccount(
        accountToMeters: HashMap<Account, ArrayList<MeterAndCheckedStatus>>
    ): HashMap<Account, ArrayList<MeterAndCheckedStatus>> {
        val list: MutableList<Map.Entry<Account, ArrayList<MeterAndCheckedStatus>>> = LinkedList(
            accountToMeters.entries
        )
        list.sortWith(Comparator { o1: Map.Entry<Account, java.util.ArrayList<MeterAndCheckedStatus>>, o2: Map.Entry<Account, java.util.ArrayList<MeterAndCheckedStatus>> ->
            if (o1.key.summary.id.custNbr == o2.key.summary.id.custNbr) {
                // Sort by account number if customer numbers are the same
                return@Comparator (o1.key.summary.id.acctNbr.compareTo(o2.key.summary.id.acctNbr))
            } else {
                // Otherwise sort by customer number
                return@Comparator (o1.key.summary.id.custNbr.compareTo(o2.key.summary.id.custNbr))
            }
        })
        // A LinkedHashMap keeps insertion order, so the sorted order survives behind the HashMap
        // return type.
        val sortedTempMap = LinkedHashMap<Account, ArrayList<MeterAndCheckedStatus>>()
        for (entry in list) {
            sortedTempMap[entry.key] = entry.value
        }
        return sortedTempMap
    }

    /**
     * Returns null when the service location has no meter-number entries. Otherwise it sends the
     * external base ids, which are the map's values, to the provider on IO.
     */
    private suspend fun getMetersForServiceLocation(serviceLocation: ServiceLocation): ArrayList<Meter>? {
        return withContext(Dispatchers.IO) {
            if (serviceLocation.getMeterNumbersToExternalMeterBaseIds() == null || serviceLocation.getMeterNumbersToExternalMeterBaseIds()
                    .isEmpty()
            ) {
                return@withContext null
            }
            val meterBaseIds =
                ArrayList<String>(serviceLocation.getMeterNumbersToExternalMeterBaseIds().values)
            return@withContext intervalReadingProvider.getMetersForServiceLocation(meterBaseIds, null)
        }
    }
}

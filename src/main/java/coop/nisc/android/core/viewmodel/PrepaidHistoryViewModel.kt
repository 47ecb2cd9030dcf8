/*
 * Loads prepaid history for a list of accounts in viewModelScope and caches it in
 * livePrepaidHistory. Loading, success and error states, plus the lastLoadFailed flag, are written
 * on the main thread, while the per-account fetches run on the IO dispatcher.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.retrievalmodel.PrepaidHistoryRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.prepaid.PrepaidHistory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrepaidHistoryViewModel: ViewModel() {

    val livePrepaidHistory = MutableLiveData<LoadableResource<ArrayList<PrepaidHistory>>>()
    private val prepaidHistoryRetrievalModel: PrepaidHistoryRetrievalModel =
        SmartHubToothpick.getInjector().getInstance(PrepaidHistoryRetrievalModel::class.java)
    /**
     * Set on each completed load; lets getPrepaidHistory retry after an error even though an error
     * value is held.
     */
    private var lastLoadFailed = false
    
    fun getPrepaidHistory(forceRefresh: Boolean = false, accounts: ArrayList<Account>) {

        // Load only once; a held result is kept unless a refresh is forced or the last load failed
        if (livePrepaidHistory.value != null && !forceRefresh && !lastLoadFailed) {
            // While a load is running, the held value is the loading state, so an unforced repeat
            // call returns here and starts no second load.
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                livePrepaidHistory.value = LoadableResource.loading()
            }
            try {
                val prepaidHistoryList: ArrayList<PrepaidHistory> = arrayListOf()
                // Accounts are fetched one after another, so the list keeps the order of accounts;
                // one failure discards the whole list and publishes only the error.
                accounts.forEach { account ->
                    prepaidHistoryList.add(
                        prepaidHistoryRetrievalModel.getPrepaidHistoryByAccountAndProvider(
                            forceRefresh,
                            account.summary.id.acctNbr.toLong().toString(),
                            account.summary.id.provider
                        )
                    )
                }
                withContext(Dispatchers.Main) {
                    lastLoadFailed = false
                    livePrepaidHistory.value = LoadableResource.success(prepaidHistoryList)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    lastLoadFailed = true
                    livePrepaidHistory.value = LoadableResource.error(e)
                }
            }
        }
    }
}

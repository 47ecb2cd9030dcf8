/*
 * Fetches one prepaid history per account on an IO coroutine and publishes the whole list at once,
 * in the order the accounts were given. isLoading reads the current LiveData status, so it is true
 * only between a request and its posted result.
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

/** The prepaid history (balance and usage) of prepaid accounts, one entry per account in order. */
class PrepaidViewModel : ViewModel() {

    private val retrievalModel = SmartHubToothpick.injector.getInstance(PrepaidHistoryRetrievalModel::class.java)

    val livePrepaidHistory = MutableLiveData<LoadableResource<ArrayList<PrepaidHistory>>>()

    val isLoading: Boolean
        get() = livePrepaidHistory.value?.status == LoadableResource.Status.LOADING

    fun getPrepaidHistory(forceRefresh: Boolean, accounts: ArrayList<Account>) {
        // This is set on the calling thread before launch, so isLoading turns true right away.
        livePrepaidHistory.value = LoadableResource.loading()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The requests run one after another. Any failure discards the histories already
                // fetched and posts a single error.
                val histories = accounts.mapTo(ArrayList()) {
                    retrievalModel.getPrepaidHistoryByAccountAndProvider(
                        forceRefresh, it.summary.id.acctNbr.toString(), it.summary.id.provider
                    )
                }
                livePrepaidHistory.postValue(LoadableResource.success(histories))
            } catch (e: Exception) {
                livePrepaidHistory.postValue(LoadableResource.error(e))
            }
        }
    }
}

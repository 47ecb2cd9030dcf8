/*
 * Fetches account data for a service map off the main thread and exposes it as loading, success or
 * error states in liveAccounts. loadAccounts wraps the account retrieval model in a Single that
 * runs on the io scheduler and delivers on the main thread, and because onSubscribe sets loading
 * synchronously, the call must come from the main thread.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.AccountRetrievalResult
import coop.nisc.android.core.pojo.account.AccountServiceMap

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MeterReadingsViewModel : ViewModel() {
    private val accountRetrievalModel = SmartHubToothpick.injector.getInstance(AccountRetrievalModel::class.java)
    val liveAccounts = MutableLiveData<LoadableResource<AccountRetrievalResult>>()
    fun loadAccounts(accountServiceMap: AccountServiceMap) {
        // The three fixed flags and the null argument go to getAccounts unchanged on every load;
        // only the service map varies between calls.
        val single = Single.fromCallable {
            accountRetrievalModel.getAccounts(true, true, false, null, accountServiceMap)
        }
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<AccountRetrievalResult> {
                    override fun onSubscribe(d: Disposable) {
                        liveAccounts.setValue(LoadableResource.loading())
                    }

                    override fun onSuccess(accountRetrievalResult: AccountRetrievalResult) {
                        liveAccounts.setValue(LoadableResource.success(accountRetrievalResult))
                    }

                    override fun onError(throwable: Throwable) {
                        liveAccounts.setValue(LoadableResource.error(throwable))
                    }
                })
    }
}

/*
 * Fetches the bill history overview for one account's number off the main thread and publishes
 * loading, then success or error, through liveBills.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.bill.BillingHistoryOverview
import coop.nisc.android.core.server.provider.BillingProvider

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BillHistoryViewModel: ViewModel() {

    /**
     * Resolved from the injector when the view model is constructed.
     */
    var billingProvider: BillingProvider = SmartHubToothpick.getInjector().getInstance(BillingProvider::class.java)

    var liveBills:MutableLiveData<LoadableResource<List<BillingHistoryOverview>>> = MutableLiveData()

    /**
     * Every call starts a new request with no caching, and all results are posted to the same
     * liveBills instance.
     */
    fun getBills(account: Account) {
        // The provider call runs on the io scheduler, and the callbacks run on the main thread,
        // where the value is set.
        Single
            .fromCallable { billingProvider.getBillHistoryOverview(account.summary.id.acctNbr) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<List<BillingHistoryOverview>> {
                override fun onSubscribe(d: Disposable) {
                    liveBills.value = LoadableResource.loading()
                }

                override fun onSuccess(bills: List<BillingHistoryOverview>) {
                    liveBills.value = LoadableResource.success(bills)
                }

                override fun onError(e: Throwable) {
                    // The error is passed on to observers as is, with nothing cached and no retry.
                    liveBills.value = LoadableResource.error(e)
                }
            })
    }
}

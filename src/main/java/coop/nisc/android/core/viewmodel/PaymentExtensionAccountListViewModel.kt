/*
 * Looks up the accounts eligible for a payment extension for an email, running the model call on
 * the io scheduler and publishing loading, success or error states to liveEligibleAccounts on the
 * main thread.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.GetPaymentExtensionEligibleAccountsModel

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PaymentExtensionAccountListViewModel: ViewModel() {
    val liveEligibleAccounts = MutableLiveData<LoadableResource<List<String>>>()
    private val eligibilityModel: GetPaymentExtensionEligibleAccountsModel = SmartHubToothpick.getInjector()
            .getInstance(GetPaymentExtensionEligibleAccountsModel::class.java)

    /**
     * Returns the same liveEligibleAccounts every call, so an observer attached once sees the
     * result of each later request; each call starts a new fetch.
     */
    fun getEligibleAccounts(email:String): LiveData<LoadableResource<List<String>>> {
        Single.fromCallable {eligibilityModel.getEligibleAccounts(email) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object: SingleObserver<List<String>> {
                    override fun onSuccess(accounts: List<String>) {
                        liveEligibleAccounts.value = LoadableResource.success(accounts)
                    }

                    // Runs on the calling thread during subscribeWith, so loading is set before
                    // any result and the caller must be on the main thread.
                    override fun onSubscribe(d: Disposable) {
                        liveEligibleAccounts.value = LoadableResource.loading()
                    }

                    override fun onError(throwable: Throwable) {
                        liveEligibleAccounts.value = LoadableResource.error(throwable)
                    }
                })

        return liveEligibleAccounts
    }
}

/*
 * Loads the user's accounts and copies an autopay payment method, exposing each as a
 * LoadableResource that moves from loading to success or error. retrieveAccountData runs a
 * coroutine in viewModelScope on the IO dispatcher and posts its results with postValue.
 * copyAutoPayMethod instead runs an RxJava Single on an IO thread and delivers on the main thread.
 * The two operations share no state, and accountsAndPayments is only held here for callers to fill
 * and read.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.CopyAutoPayMethodModel
import coop.nisc.android.core.pojo.account.AccountRetrievalResult
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.ui.adapter.AccountAndPaymentAdapter
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CopyAutoPayViewModel: ViewModel() {

    val liveAccountRetrievalResult: MutableLiveData<LoadableResource<AccountRetrievalResult>> = MutableLiveData()
    val liveCopyValue = SingleLiveEvent<LoadableResource<Int>>()

    val accountsAndPayments = ArrayList<AccountAndPaymentAdapter.AccountAndPayment>()
    private val copyAutoPayMethodModel: CopyAutoPayMethodModel
    private val accountRetrievalModel: AccountRetrievalModel

    init {
        val injector = SmartHubToothpick.getInjector()
        copyAutoPayMethodModel = injector.getInstance(CopyAutoPayMethodModel::class.java)
        accountRetrievalModel = injector.getInstance(AccountRetrievalModel::class.java)
    }

    fun retrieveAccountData() {
        // postValue makes this callable from any thread, but if the result is posted before the
        // main thread handles this loading value, observers receive only the later one.
        liveAccountRetrievalResult.postValue(LoadableResource.loading())
        viewModelScope.launch(Dispatchers.IO) {
            // Any Throwable from getAccounts, unchecked ones included, is caught and posted as an
            // error rather than escaping the coroutine.
            try {
                val accounts = accountRetrievalModel.getAccounts(
                    forceRefresh = true,
                    displayByServiceType = true,
                    checkForRecurringPayments = true,
                    serviceTypeFilter = null,
                    accountServiceMap = null
                )
                liveAccountRetrievalResult.postValue(
                    LoadableResource.success(accounts)
                )
            } catch (t: Throwable) {
                liveAccountRetrievalResult.postValue(LoadableResource.error(t))
            }
        }
    }

    fun copyAutoPayMethod(
        gatewayRefIdToCopy: String? = null, cancel: Boolean = false,
        paymentMethods: List<NiscEAcct>
    ){
        // onSubscribe runs on the calling thread and sets liveCopyValue directly, so this method
        // must be called from the main thread. The model's Int result is passed through unchanged
        // as the success value.
        Single.fromCallable {
            copyAutoPayMethodModel.copyAutoPayMethod(gatewayRefIdToCopy, cancel, paymentMethods)
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(object : SingleObserver<Int> {

            override fun onSuccess(submitted: Int) {
                liveCopyValue.value = LoadableResource.success(submitted)
            }

            override fun onSubscribe(d: Disposable) {
                liveCopyValue.value = LoadableResource.loading()
            }

            override fun onError(t: Throwable) {
                liveCopyValue.value = LoadableResource.error(t)
            }
        })
    }
}

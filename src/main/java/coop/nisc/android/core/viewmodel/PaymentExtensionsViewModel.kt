/*
 * Loads the user's accounts, the account numbers eligible for an email, existing payment
 * extensions and a new payment extension, and publishes each as a LoadableResource. Both retrieval
 * models come from the injector in init. Every loader runs its blocking call on the IO scheduler
 * and observes on the main thread. Its observer sets loading in onSubscribe and then success or
 * error. Account results are kept, so only the first getAccounts call fetches; the other loaders
 * fetch on every call. Payment-extension results go to SingleLiveEvent fields, and account results
 * go to MutableLiveData.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.retrievalmodel.PaymentExtensionRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountRetrievalResult
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.util.UtilAccount
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal

class PaymentExtensionsViewModel : ViewModel() {

    /**
     * Both models are set once in init and never replaced.
     */
    private val paymentExtensionRetrievalModel: PaymentExtensionRetrievalModel
    private val accountRetrievalModel: AccountRetrievalModel

    val liveNewPaymentExtenion = SingleLiveEvent<LoadableResource<PaymentExtension>>()
    var livePaymentExtensions = SingleLiveEvent<LoadableResource<ArrayList<PaymentExtension>>>()
    val liveEligibleAccounts = MutableLiveData<LoadableResource<List<String>>>()
    val liveActiveAccounts = MutableLiveData<LoadableResource<List<Account>>>()

    init {
        val component = SmartHubToothpick.getInjector()
        paymentExtensionRetrievalModel = component.getInstance(PaymentExtensionRetrievalModel::class.java)
        accountRetrievalModel = component.getInstance(AccountRetrievalModel::class.java)
    }

    fun getAccounts(accountServiceMap: AccountServiceMap?): LiveData<LoadableResource<List<Account>>> {
        // Fetches only when the LiveData has no value. The accountServiceMap of later calls is
        // ignored, and a stored error is returned instead of retrying.
        if (liveActiveAccounts.value == null ) {
            val single = Single.fromCallable {
                accountRetrievalModel.getAccounts(
                    true,
                    true,
                    false,
                    null,
                    accountServiceMap
                )
            }
            single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<AccountRetrievalResult> {
                    override fun onSubscribe(d: Disposable) {
                        liveActiveAccounts.value = LoadableResource.loading()
                    }

                    override fun onSuccess(result: AccountRetrievalResult) {
                        // When the result has no accounts, an empty list is published; otherwise
                        // the accounts are passed through UtilAccount.getUniqueAccounts.
                        var accounts =
                            if (result.accounts != null) UtilAccount.getUniqueAccounts(result.accounts) else ArrayList()
                        liveActiveAccounts.value = LoadableResource.success(accounts)
                    }

                    override fun onError(e: Throwable) {
                        liveActiveAccounts.value = LoadableResource.error(e)
                    }
                })
        }
        return liveActiveAccounts
    }

    /**
     * Fetches on every call and returns the same shared LiveData each time, so observers of
     * earlier calls also receive the new result.
     */
    fun getEligibleAccounts(email: String): LiveData<LoadableResource<List<String>>> {
        Single.fromCallable { paymentExtensionRetrievalModel.getEligibleAccounts(email) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<List<String>> {
                    override fun onSubscribe(d: Disposable) {
                        liveEligibleAccounts.value = LoadableResource.loading()
                    }

                    override fun onSuccess(accounts: List<String>) {
                        liveEligibleAccounts.value = LoadableResource.success(accounts)
                    }

                    override fun onError(throwable: Throwable) {
                        liveEligibleAccounts.value = LoadableResource.error(throwable)
                    }
                })
        return liveEligibleAccounts
    }

    /**
     * Returns nothing; callers observe livePaymentExtensions. forceRefresh is passed to the
     * retrieval model.
     */
    fun getPaymentExtensions(forceRefresh: Boolean = false) {
        Single.fromCallable { paymentExtensionRetrievalModel.getPaymentExtensions(forceRefresh) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<ArrayList<PaymentExtension>> {
                    override fun onSubscribe(d: Disposable) {
                        livePaymentExtensions.value = LoadableResource.loading()
                    }

                    override fun onSuccess(result: ArrayList<PaymentExtension>) {
                        livePaymentExtensions.value = LoadableResource.success(result)
                    }

                    override fun onError(error: Throwable) {
                        livePaymentExtensions.value = LoadableResource.error(error)
                    }
                })
    }

    /**
     * The result is published only to liveNewPaymentExtenion, with loading set first.
     */
    fun getNewPaymentExtension(accountNumber: String, extensionAmount: BigDecimal) {
        Single.fromCallable {
            paymentExtensionRetrievalModel
                    .getNewPaymentExtensionModel(accountNumber, extensionAmount)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<PaymentExtension> {
                    override fun onSubscribe(d: Disposable) {
                        liveNewPaymentExtenion.value = LoadableResource.loading()
                    }

                    override fun onSuccess(paymentExtension: PaymentExtension) {
                        liveNewPaymentExtenion.value = LoadableResource.success(paymentExtension)
                    }

                    override fun onError(throwable: Throwable) {
                        liveNewPaymentExtenion.value = LoadableResource.error(throwable)
                    }
                })
    }
}

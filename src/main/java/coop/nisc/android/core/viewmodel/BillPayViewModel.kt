/*
 * Loads the data for a bill pay screen in three background stages that run one after another:
 * accounts, then customers, then payment extensions. getBillPayData starts the chain and returns
 * the LiveData to observe. Each stage stores its result in a private field and starts the next
 * stage from its callback, so the three fields are read together only when the last stage builds
 * BillPayData. Every stage runs on the io scheduler and delivers callbacks on the main thread,
 * where LiveData values may be set.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.CustomerRetrievalModel
import coop.nisc.android.core.model.retrievalmodel.PaymentExtensionRetrievalModel
import coop.nisc.android.core.pojo.account.AccountRetrievalResult
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.PaymentExtension

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BillPayViewModel : ViewModel() {
    /**
     * Each fetch in getBillPayData replaces this with a fresh instance, so an observer must attach
     * to the instance that call returns; observers of an older instance get no further values.
     */
    var liveBillPayData = MutableLiveData<LoadableResource<BillPayData>>()
    var customerModel: CustomerRetrievalModel = SmartHubToothpick.injector.getInstance(CustomerRetrievalModel::class.java)
    var accountModel: AccountRetrievalModel = SmartHubToothpick.injector.getInstance(AccountRetrievalModel::class.java)
    var paymentExtensionRetrievalModel: PaymentExtensionRetrievalModel = SmartHubToothpick.injector.getInstance(PaymentExtensionRetrievalModel::class.java)
    private var customers: List<Customer>? = null
    private var paymentExtensions: ArrayList<PaymentExtension>? = null
    private var accounts: AccountRetrievalResult? = null
    /**
     * getBillPayData sets this before the chain starts, and getCustomers reads it later on the io
     * thread.
     */
    private var email : String = ""

    private fun getAccounts(accountServiceMap: AccountServiceMap?, customerIds: ArrayList<String>?) {
        // This is the only stage whose failure ends the chain: an error here is published as an
        // error state, and customers and extensions are not fetched.
        Single.fromCallable { accountModel.getAccounts(true, true, true, null, accountServiceMap) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<AccountRetrievalResult> {
                    override fun onSubscribe(d: Disposable) {
                        liveBillPayData.value = LoadableResource.loading()
                    }

                    override fun onSuccess(res: AccountRetrievalResult) {
                        accounts = res
                        getCustomers(customerIds)
                    }

                    override fun onError(error: Throwable) {
                        liveBillPayData.value = LoadableResource.error(error)
                    }
                })
    }

    private fun getCustomers(customerIds: ArrayList<String>?) {
        Single.fromCallable { customerModel.getCustomers(true, email) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<List<Customer>> {
                    override fun onSubscribe(d: Disposable) {
                        liveBillPayData.value = LoadableResource.loading()
                    }

                    override fun onSuccess(res: List<Customer>) {
                        customers = res
                        // Keep only the requested customers when a selection was given
                        customerIds?.let {
                            customers = customers?.filter { customerIds.contains(it.id) }
                        }
                        getPaymentExtentions()
                    }

                    // A customer failure is not shown to the observer; the chain goes on with an
                    // empty customer list.
                    override fun onError(error: Throwable) {
                        customers = ArrayList()
                        getPaymentExtentions()
                    }
                })
    }

    private fun getPaymentExtentions() {
        Single.fromCallable { paymentExtensionRetrievalModel.getPaymentExtensions(true) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<ArrayList<PaymentExtension>> {
                    override fun onSubscribe(d: Disposable) {
                        liveBillPayData.value = LoadableResource.loading()
                    }

                    override fun onSuccess(res: ArrayList<PaymentExtension>) {
                        paymentExtensions = res
                        liveBillPayData.value = LoadableResource.success(
                                BillPayData(accounts, customers, paymentExtensions))
                    }

                    // A failure here still ends in a success state, with an empty extension list,
                    // so the screen still gets accounts and customers.
                    override fun onError(error: Throwable) {
                        paymentExtensions = ArrayList()
                        liveBillPayData.value = LoadableResource.success(
                                BillPayData(accounts, customers, paymentExtensions))
                    }
                })
    }

    fun getBillPayData(email : String, forceRefresh: Boolean, accountServiceMap: AccountServiceMap?, customerIds : ArrayList<String>?): MutableLiveData<LoadableResource<BillPayData>> {
        // A null value means no fetch has started yet; any earlier state (loading, success or
        // error) is returned as it is unless forceRefresh is set.
        if (liveBillPayData.value == null || forceRefresh) {
            liveBillPayData = MutableLiveData()
            this.email = email

            getAccounts(accountServiceMap, customerIds)
        }
        return liveBillPayData
    }

    class BillPayData(val accountRetrievalResult: AccountRetrievalResult?, val customers: List<Customer>?, val extensions: List<PaymentExtension>?)
}

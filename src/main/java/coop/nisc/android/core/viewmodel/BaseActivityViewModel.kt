/*
 * Loads two kinds of data off the main thread and publishes each state (loading, then success or
 * error) to LiveData: bill-pay data built by a three-step chain (accounts, then customers, then
 * payment extensions) and contact-us options. Each step runs on the io scheduler and delivers to
 * the main thread, so every LiveData value is set there. The public getters cache: they start a
 * fetch only when their LiveData has no value or a refresh is forced. Customer and extension
 * failures become empty lists, so only an account failure ends the bill-pay chain in error.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.model.ContactUsOptionsModel
import coop.nisc.android.core.model.CustomerRetrievalModel
import coop.nisc.android.core.model.retrievalmodel.PaymentExtensionRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountRetrievalResult
import coop.nisc.android.core.pojo.contactus.ContactUsCab
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.PaymentExtension

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * This class will contain common viewmodel logic for some activities
 */
class BaseActivityViewModel : ViewModel() {
    lateinit var customerModel: CustomerRetrievalModel
    lateinit var accountModel: AccountRetrievalModel
    lateinit var paymentExtensionRetrievalModel: PaymentExtensionRetrievalModel
    lateinit var contactUsOptionsModel: ContactUsOptionsModel

    /**
     * Results of the bill-pay chain; each step stores its result here so the last step can build
     * BillPayData from all three.
     */
    private var accounts: AccountRetrievalResult? = null
    private var customers: List<Customer>? = null
    private var paymentExtensions: ArrayList<PaymentExtension>? = null
    /**
     * Set by getBillPayData before the chain starts and read by getCustomers; it stays empty until
     * then.
     */
    private var email: String = ""

    /**
     * Replaced with a new instance on every fetch that runs, so observers must attach to the
     * instance returned by getBillPayData to see later updates.
     */
    var liveBillPayData: MutableLiveData<LoadableResource<BillPayData>> = MutableLiveData()
    var liveCoopContactUsOptions: MutableLiveData<LoadableResource<CoopContactUsOptions>> = MutableLiveData()

    /**
     * Resolves all four models from the injector at construction, before any fetch can use them.
     */
    init {
        val injector: Injector = SmartHubToothpick.getInjector()
        customerModel = injector.getInstance(CustomerRetrievalModel::class.java)
        accountModel = injector.getInstance(AccountRetrievalModel::class.java)
        paymentExtensionRetrievalModel = injector.getInstance(PaymentExtensionRetrievalModel::class.java)
        contactUsOptionsModel = injector.getInstance(ContactUsOptionsModel::class.java)
    }

    /*
        WARNING: You need to re-check threading before using getAccounts() or getCustomers()
        make them sure they make sense for your viewModel
     */
    fun getAccounts() {
        // The account call runs on the io scheduler; its result comes back on the main thread,
        // where the LiveData value is set directly.
        Single
            .fromCallable { accountModel.getAccounts(
                true,
                true,
                true,
                null,
                null)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object: SingleObserver<AccountRetrievalResult> {
                override fun onError(e: Throwable) {
                    // An account failure ends the chain here, and customers and extensions are not
                    // requested.
                    liveBillPayData.value = LoadableResource.error(e)
                }

                override fun onSubscribe(d: Disposable) {
                    liveBillPayData.value = LoadableResource.loading()
                }

                override fun onSuccess(t: AccountRetrievalResult) {
                    accounts = t
                    // Customers are requested only after accounts succeed, which keeps the three
                    // steps in order.
                    getCustomers() // chain call
                }
            })
    }

    fun getCustomers() {
        Single
            .fromCallable {
                customerModel.getCustomers(
                    true,
                    email
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object: SingleObserver<List<Customer>> {
                override fun onSubscribe(d: Disposable) {
                    // Each step sets loading again, so the status stays LOADING until the last
                    // step sets success.
                    liveBillPayData.value = LoadableResource.loading()

                }

                override fun onSuccess(t: List<Customer>) {
                    customers = t
                    getPaymentExtentions()
                }

                override fun onError(e: Throwable) {
                    // A customer failure is not reported: an empty list takes its place and the
                    // chain goes on, so the final state is still success.
                    customers = ArrayList()
                    getPaymentExtentions()
                }
            })
    }

    fun getPaymentExtentions() {
        Single
            .fromCallable { paymentExtensionRetrievalModel.getPaymentExtensions(true) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object: SingleObserver<ArrayList<PaymentExtension>> {
                override fun onSubscribe(d: Disposable) {
                    liveBillPayData.value = LoadableResource.loading()
                }

                override fun onSuccess(t: ArrayList<PaymentExtension>) {
                    paymentExtensions = t
                    // Accounts and customers come from the earlier steps; they may be null if this
                    // method is called on its own before those steps have succeeded.
                    val data = BillPayData(
                        accounts,
                        customers,
                        paymentExtensions
                    )
                    liveBillPayData.value = LoadableResource.success(data)
                }

                override fun onError(e: Throwable) {
                    // As with customers, a failure becomes an empty list and the chain still ends
                    // in success.
                    paymentExtensions = ArrayList()
                    val data = BillPayData(
                        accounts,
                        customers,
                        paymentExtensions
                    )
                    liveBillPayData.value = LoadableResource.success(data)
                }
            })
    }

    /** retrieval chain:
    - retrieve accounts
    - retrieve customers
    - retrieve payment extensions
     */
    fun getBillPayData(email: String, forceRefresh: Boolean): MutableLiveData<LoadableResource<BillPayData>> {
        // A first call finds no value and starts the chain; a later call with forceRefresh false
        // returns the same LiveData whatever it holds, even an error, while forceRefresh true
        // starts over.
        if (liveBillPayData.value == null || forceRefresh) {
            // The new instance is assigned before getAccounts runs, so the chain's callbacks write
            // to the instance this method returns.
            liveBillPayData = MutableLiveData()
            this@BaseActivityViewModel.email = email
            getAccounts()
        }
        return liveBillPayData
    }

    private fun getAllCoopContactUsOptions(accounts: ArrayList<Account>) {
        // The cab list is built from the accounts on the calling thread; only the options request
        // runs in the background.
        val cabList = ContactUsCab.createFromCab(accounts)
        Single
            .fromCallable { contactUsOptionsModel.getAllCoopContactUsOptions(cabList) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object: SingleObserver<CoopContactUsOptions> {
                override fun onSubscribe(d: Disposable) {
                    liveCoopContactUsOptions.value = LoadableResource.loading()
                }

                override fun onSuccess(options: CoopContactUsOptions) {
                    liveCoopContactUsOptions.value = LoadableResource.success(options)
                }

                override fun onError(e: Throwable) {
                    liveCoopContactUsOptions.value = LoadableResource.error(e)
                }
            })
    }

    fun getAllCoopContactUsOptions(accounts: ArrayList<Account>, forceRefresh: Boolean): MutableLiveData<LoadableResource<CoopContactUsOptions>> {
        // Uses the same caching rule as getBillPayData: fetch when there is no value yet or when a
        // refresh is forced.
        if (liveCoopContactUsOptions.value == null || forceRefresh) {
            liveCoopContactUsOptions = MutableLiveData()
            getAllCoopContactUsOptions(accounts)
        }
        return liveCoopContactUsOptions
    }

    fun contactUsOptionsLoading(): Boolean {
        // Returns false when no value has been set yet.
        return liveCoopContactUsOptions.value?.status == LoadableResource.Status.LOADING
    }

    fun billPayDataLoading(): Boolean {
        return liveBillPayData.value?.status == LoadableResource.Status.LOADING
    }

    /**
     * Every field may be null; extensions is an empty list when their request failed.
     */
    class BillPayData(
        val accountRetrievalResult: AccountRetrievalResult?,
        val customers: List<Customer>?,
        val extensions: List<PaymentExtension>?
    )
}

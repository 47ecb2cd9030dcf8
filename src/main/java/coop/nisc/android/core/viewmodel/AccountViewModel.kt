/*
 * Keeps the account screens' state in a view model that exposes LiveData and SingleLiveEvent
 * holders, each wrapped in LoadableResource except the SIS ones. Each public action runs one
 * blocking model call off the main thread through RxJava or a coroutine, then publishes the
 * outcome on the main thread. For Rx calls, onSubscribe publishes loading before work starts, and
 * success or error replaces it. Add and remove results go through one-shot events. The account
 * list, by contrast, is cached in liveAccounts so that later calls can skip reloading.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.AddAccountsModel
import coop.nisc.android.core.model.AddOldCredentialsAccountsModel
import coop.nisc.android.core.model.RemoveAccountsModel
import coop.nisc.android.core.model.retrievalmodel.AvailableSecurityFieldsRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountRetrievalResult
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.AvailableSecurityFields
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.pojo.registration.SimpleRegistrationSubmission
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.util.UtilAccount
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountViewModel : ViewModel() {

    /**
     * Both add and addOldCredentials publish here, so an observer gets the added-account string
     * without knowing which path produced it.
     */
    val accountAddedEvent = SingleLiveEvent<LoadableResource<String>>()
    val accountRemovedEvent = SingleLiveEvent<LoadableResource<Unit>>()
    val liveAccounts = MutableLiveData<LoadableResource<List<Account>>>()
    val liveSecurityFields = MutableLiveData<LoadableResource<AvailableSecurityFields>>()
    val unsubscribeAllEvent = SingleLiveEvent<LoadableResource<Unit>>()

    // Accounts that can report a communication issue, with their loading and error state
    val liveSisAccounts = SingleLiveEvent<List<Account>>()
    /**
     * Flags set by the TMS path only. The SIS path publishes its list directly and never touches
     * these.
     */
    val liveSisAccountsLoading = SingleLiveEvent<Boolean>()
    val liveSisAccountsError = SingleLiveEvent<Int>()

    private val getAccountsModel: AccountRetrievalModel
    private val getAvailableSecurityFieldsModel: AvailableSecurityFieldsRetrievalModel
    private val removeAccountsModel: RemoveAccountsModel
    private val addAccountsModel: AddAccountsModel
    private val addOldCredentialsAccountsModel: AddOldCredentialsAccountsModel

    /**
     * The five models are resolved from SmartHubToothpick.injector once, when the view model is
     * built, and are shared by every later call.
     */
    init {

        val injector = SmartHubToothpick.injector
        getAccountsModel = injector.getInstance(AccountRetrievalModel::class.java)
        getAvailableSecurityFieldsModel = injector.getInstance(
            AvailableSecurityFieldsRetrievalModel::class.java
        )
        removeAccountsModel = injector.getInstance(RemoveAccountsModel::class.java)
        addAccountsModel = injector.getInstance(AddAccountsModel::class.java)
        addOldCredentialsAccountsModel = injector.getInstance(
            AddOldCredentialsAccountsModel::class.java
        )
    }

    /**
     * Loads only when forceRefresh is true or nothing has been published yet, so repeated calls
     * after a load, an error or an in-flight start reuse the current value. Must be called on the
     * main thread: Rx delivers onSubscribe synchronously on the calling thread, and it uses
     * setValue.
     */
    fun getAccounts(
        forceRefresh: Boolean,
        displayByServiceType: Boolean = false,
        checkForRecurringPayments: Boolean = false,
        accountServiceMap: AccountServiceMap? = null,
        serviceTypeFilter: List<String> = emptyList()
    ) {
        if (forceRefresh || liveAccounts.value == null) {
            Single.fromCallable {
                // Arguments are passed in the order serviceTypeFilter then accountServiceMap,
                // which differs from this method's parameter order.
                getAccountsModel.getAccounts(
                    true,
                    displayByServiceType,
                    checkForRecurringPayments,
                    serviceTypeFilter,
                    accountServiceMap
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<AccountRetrievalResult> {
                    override fun onSuccess(result: AccountRetrievalResult) {
                        // When the result has no accounts, nothing is published, and the LOADING
                        // value set in onSubscribe remains.
                        result.accounts?.let {
                            liveAccounts.value = LoadableResource.success(it)
                        }
                    }

                    override fun onError(error: Throwable) {
                        liveAccounts.value = LoadableResource.error(error)
                    }

                    override fun onSubscribe(d: Disposable) {
                        liveAccounts.value = LoadableResource.loading()
                    }
                })
        }
    }

    /**
     * Publishes the accounts that can report a communication issue to [liveSisAccounts].
     */
    fun getAccountsThatCanReportCommunicationIssue(
        accounts: ArrayList<Account>,
        coopConfiguration: CoopConfiguration,
        configurationManager: ConfigurationManager
    ) {
        // with SIS available, use the telecom accounts.
        val teleAccounts = ArrayList<Account>()
        // Chooses one of two sources. If "SIS" is among the available systems, the method keeps
        // accounts whose system of record is TELECOM and publishes them at once with setValue, so
        // this path needs the main thread. Otherwise, if TMS is available, it looks up TMS
        // communication services in the background. If neither holds, nothing is published.
        if (coopConfiguration.availableSystems.contains("SIS")) {
            for (account in accounts) {
                if (account.summary.id.systemID?.systemOfRecord == SystemOfRecord.TELECOM) {
                    teleAccounts.add(account)
                }
            }
            liveSisAccounts.setValue(teleAccounts)
        } else if (coopConfiguration.settings.tmsAvailable) {
            // otherwise keep the accounts that have a TMS communication service
            viewModelScope.launch(Dispatchers.IO) {
                // Runs on IO but switches to Main for the status calls, which take this view model
                // as their argument.
                withContext(Dispatchers.Main) { showSisLoading(this@AccountViewModel) }
                try {
                    val serviceTypes = configurationManager.getTmsCommunicationServiceTypes(accounts)
                    // Used as a set of account ids that own a communication service. A service
                    // with no accountId is stored under the literal key "null".
                    val telecomAccountIds = HashMap<String, Boolean>()

                    for (serviceType in serviceTypes) {
                        val teleAccountId: String =
                            serviceType.communicationService?.accountId ?: "null"
                        telecomAccountIds[teleAccountId] = true
                    }
                    for (account in accounts) {
                        // Accounts are matched by the string form of acctNbr against the ids
                        // collected above. An id missing from the map counts as false.
                        if (telecomAccountIds[account.summary.id.acctNbr.toString()] ?: false) {
                            teleAccounts.add(account)
                        }
                    }
                    // postValue is required because this line runs on an IO thread. The list is
                    // passed through UtilAccount.getUniqueAccounts before being published.
                    liveSisAccounts.postValue(UtilAccount.getUniqueAccounts(teleAccounts))
                } catch (exception: Exception) {
                    // An exception only triggers showSisError, and nothing is posted to
                    // liveSisAccounts in that case.
                    withContext(Dispatchers.Main) {
                        showSisError(this@AccountViewModel)
                    }
                }
                // Sits outside the try, so showSisDone follows both success and error.
                withContext(Dispatchers.Main) {
                    showSisDone(this@AccountViewModel)
                }
            }
        }
    }

    /**
     * Has no cache check, unlike getAccounts: every call starts a new lookup and overwrites
     * liveSecurityFields.
     */
    fun getAvailableSecurityFields(
        accountNumber: String,
        name: String,
        email: String?,
        systemOfRecord: SystemOfRecord
    ) {
        Single.fromCallable {
            getAvailableSecurityFieldsModel.getAvailableSecurityFields(
                accountNumber,
                name,
                email,
                systemOfRecord
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<AvailableSecurityFields> {
                override fun onSuccess(result: AvailableSecurityFields) {
                    liveSecurityFields.value = LoadableResource.success(result)
                }

                override fun onError(error: Throwable) {
                    liveSecurityFields.value = LoadableResource.error(error)
                }

                override fun onSubscribe(d: Disposable) {
                    liveSecurityFields.value = LoadableResource.loading()
                }
            })
    }

    /**
     * Runs addAccountsModel.add on IO and reports through accountAddedEvent, moving from loading
     * to success with the returned string, or to error.
     */
    fun add(registration: RegistrationSubmission) {
        Single.fromCallable {
            addAccountsModel.add(registration)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<String> {
                override fun onSuccess(result: String) {
                    accountAddedEvent.value = LoadableResource.success(result)
                }

                override fun onError(error: Throwable) {
                    accountAddedEvent.value = LoadableResource.error(error)
                }

                override fun onSubscribe(d: Disposable) {
                    accountAddedEvent.value = LoadableResource.loading()
                }
            })
    }

    /**
     * Same flow as add but uses addOldCredentialsAccountsModel with a
     * SimpleRegistrationSubmission. Both feed the same event.
     */
    fun addOldCredentials(registration: SimpleRegistrationSubmission) {
        Single.fromCallable {
            addOldCredentialsAccountsModel.add(registration)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<String> {
                override fun onSuccess(result: String) {
                    accountAddedEvent.value = LoadableResource.success(result)
                }

                override fun onError(error: Throwable) {
                    accountAddedEvent.value = LoadableResource.error(error)
                }

                override fun onSubscribe(d: Disposable) {
                    accountAddedEvent.value = LoadableResource.loading()
                }
            })
    }

    /**
     * Uses Completable because removal returns nothing. Completion becomes success(Unit) on
     * accountRemovedEvent through getObserver.
     */
    fun remove(accountsToDelete: List<Account>) {
        Completable.fromAction {
            removeAccountsModel.remove(accountsToDelete)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(getObserver(accountRemovedEvent))
    }

    /**
     * Follows the same flow as remove, but reports on unsubscribeAllEvent, so that screens can
     * tell a full unsubscribe apart from single removals.
     */
    fun removeAll(systemOfRecord: SystemOfRecord) {
        Completable.fromAction {
            removeAccountsModel.removeAll(systemOfRecord)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(getObserver(unsubscribeAllEvent))
    }

    /**
     * True if any of four holders currently reads LOADING. liveSecurityFields and the SIS holders
     * are not checked. For example, a security-field lookup in progress alone returns false.
     */
    fun isLoading(): Boolean {
        return liveAccounts.value?.status == LoadableResource.Status.LOADING
            || accountAddedEvent.value?.status == LoadableResource.Status.LOADING
            || accountRemovedEvent.value?.status == LoadableResource.Status.LOADING
            || unsubscribeAllEvent.value?.status == LoadableResource.Status.LOADING
    }

    /**
     * Builds the shared observer for both Completable actions. Each instance writes only to the
     * event it was given. Because it sets value directly, subscribe must happen on the main
     * thread, where onSubscribe runs.
     */
    private fun getObserver(event: SingleLiveEvent<LoadableResource<Unit>>): CompletableObserver {
        return object : CompletableObserver {
            override fun onComplete() {
                event.value = LoadableResource.success(Unit)
            }

            override fun onError(error: Throwable) {
                event.value = LoadableResource.error(error)
            }

            override fun onSubscribe(d: Disposable) {
                event.value = LoadableResource.loading()
            }
        }
    }
}

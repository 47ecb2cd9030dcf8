/*
 * Runs round-up and account requests for the UI and reports each one's progress as a
 * LoadableResource in its own LiveData. Each request method checks its LiveData and starts a
 * Single only when it holds no value, or when a refresh is forced for the two getters. The Single
 * runs the blocking call on the IO scheduler and sets loading, success or error on the main
 * thread. The method returns that same LiveData for the caller to observe. Enroll, unenroll,
 * update and history start at most once while their LiveData stays non-null, since nothing here
 * resets it; unenrolling() reads the unenroll state, and a separate helper picks an account's
 * provider with the smallest priority number.
 */
package coop.nisc.android.core.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountRetrievalResult
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.bill.ProviderPriorityEntry
import coop.nisc.android.core.pojo.roundUp.RoundUp
import coop.nisc.android.core.pojo.roundUp.RoundUpContribution
import coop.nisc.android.core.pojo.utility.GenericStatus
import coop.nisc.android.core.server.provider.RoundUpProvider
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Each dependency defaults to an instance from SmartHubToothpick's injector, so a caller can pass
 * its own instead.
 */
class RoundUpViewModel(
    private val roundUpProvider: RoundUpProvider = SmartHubToothpick.injector.getInstance(RoundUpProvider::class.java),
    private val accountRetrievalModel: AccountRetrievalModel = SmartHubToothpick.injector.getInstance(AccountRetrievalModel::class.java),
    val prefs: SharedPreferences = SmartHubToothpick.injector.getInstance(SharedPreferences::class.java)
) : ViewModel() {

    /**
     * A null value in any of these LiveData means that operation has never been started here,
     * which the methods below use as their "not yet requested" test.
     */
    val liveRoundUpAccounts: MutableLiveData<LoadableResource<ArrayList<RoundUp>>> = MutableLiveData()
    val liveRoundUpEnroll: MutableLiveData<LoadableResource<GenericStatus>> = MutableLiveData()
    val liveRoundUpUnenroll: MutableLiveData<LoadableResource<Unit>> = MutableLiveData()
    val liveRoundUpUpdate: MutableLiveData<LoadableResource<GenericStatus>> = MutableLiveData()
    val liveRoundUpHistory: MutableLiveData<LoadableResource<ArrayList<RoundUpContribution>>> = MutableLiveData()
    val liveAccountsResult: MutableLiveData<LoadableResource<AccountRetrievalResult>> = MutableLiveData()

    /**
     * Returns the cached result unless none exists or forceAccountRefresh is true; a forced call
     * starts a new fetch even while an earlier one is loading, and whichever finishes last sets
     * the final value.
     */
    fun getAccounts(forceAccountRefresh: Boolean, accountServiceMap: AccountServiceMap): MutableLiveData<LoadableResource<AccountRetrievalResult>> {
        if (liveAccountsResult.value == null || forceAccountRefresh) {
            val single = Single.fromCallable {
                // forceAccountRefresh is forwarded, and the fixed arguments true, false and null
                // go to AccountRetrievalModel unchanged.
                return@fromCallable accountRetrievalModel.getAccounts(forceAccountRefresh, true, false, null, accountServiceMap)
            }

            // subscribeOn moves the blocking call off the main thread, and observeOn brings the
            // callbacks back to it, which is what allows assigning value directly instead of
            // posting it.
            single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<AccountRetrievalResult> {
                    override fun onSubscribe(d: Disposable) {
                        // Called synchronously during subscribeWith, so the LiveData already shows
                        // loading when this method returns.
                        liveAccountsResult.value = LoadableResource.loading()
                    }

                    override fun onSuccess(accounts: AccountRetrievalResult) {
                        liveAccountsResult.value = LoadableResource.success(accounts)
                    }

                    override fun onError(error: Throwable) {
                        liveAccountsResult.value = LoadableResource.error(error)
                    }
                })
        }

        return liveAccountsResult
    }

    fun getRoundUpsByUserId(user: String, forceRefresh: Boolean): MutableLiveData<LoadableResource<ArrayList<RoundUp>>> {
        // The cached list isn't tied to user: a later call for another user with forceRefresh
        // false returns the earlier list without a request.
        if (liveRoundUpAccounts.value == null || forceRefresh) {
            val single = Single.fromCallable {
                return@fromCallable roundUpProvider.getRoundUpsByUserId(user)
            }

            single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<ArrayList<RoundUp>> {
                    override fun onSubscribe(d: Disposable) {
                        liveRoundUpAccounts.value = LoadableResource.loading()
                    }

                    override fun onSuccess(roundUpArray: ArrayList<RoundUp>) {
                        liveRoundUpAccounts.value = LoadableResource.success<ArrayList<RoundUp>>(roundUpArray)
                    }

                    override fun onError(error: Throwable) {
                        liveRoundUpAccounts.value = LoadableResource.error(error)
                    }
                })
        }

        return liveRoundUpAccounts
    }

    fun enrollRoundUp(roundUp: RoundUp): MutableLiveData<LoadableResource<GenericStatus>> {
        // There is no refresh flag, so once any state is stored, including an error, later calls
        // return it without calling the provider, even for a different roundUp.
        if (liveRoundUpEnroll.value == null) {
            val single = Single.fromCallable {
                return@fromCallable roundUpProvider.enrollRoundUp(roundUp)
            }

            single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<GenericStatus> {
                    override fun onSubscribe(d: Disposable) {
                        liveRoundUpEnroll.value = LoadableResource.loading()
                    }

                    override fun onSuccess(genericStatus: GenericStatus) {
                        liveRoundUpEnroll.value = LoadableResource.success<GenericStatus>(genericStatus)
                    }

                    override fun onError(error: Throwable) {
                        liveRoundUpEnroll.value = LoadableResource.error(error)
                    }
                })
        }

        return liveRoundUpEnroll
    }

    fun unEnrollRoundUp(roundUp: RoundUp): MutableLiveData<LoadableResource<Unit>> {
        if (liveRoundUpUnenroll.value == null) {
            val single = Single.fromCallable {
                // No return@fromCallable is needed: the provider call is the lambda's last
                // expression and yields Unit, so success carries Unit.
                roundUpProvider.unEnrollRoundUp(roundUp)
            }

            single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<Unit> {
                    override fun onSubscribe(d: Disposable) {
                        liveRoundUpUnenroll.value = LoadableResource.loading()
                    }

                    override fun onSuccess(value: Unit) {
                        liveRoundUpUnenroll.value = LoadableResource.success(value)
                    }

                    override fun onError(error: Throwable) {
                        liveRoundUpUnenroll.value = LoadableResource.error(error)
                    }
                })
        }

        return liveRoundUpUnenroll
    }

    fun updateRoundUp(roundUp: RoundUp): MutableLiveData<LoadableResource<GenericStatus>> {
	    // Same single-run rule as enrolling: a stored success or error is returned as is on every
	    // later call.
	    if (liveRoundUpUpdate.value == null) {
		    val single = Single.fromCallable {
			    return@fromCallable roundUpProvider.updateRoundUp(roundUp)
		    }

		    single.subscribeOn(Schedulers.io())
			    .observeOn(AndroidSchedulers.mainThread())
			    .subscribeWith(object : SingleObserver<GenericStatus> {
				    override fun onSubscribe(d: Disposable) {
					    liveRoundUpUpdate.value = LoadableResource.loading()
				    }

				    override fun onSuccess(genericStatus: GenericStatus) {
					    liveRoundUpUpdate.value = LoadableResource.success<GenericStatus>(genericStatus)
				    }

				    override fun onError(error: Throwable) {
					    liveRoundUpUpdate.value = LoadableResource.error(error)
				    }
			    })
	    }

	    return liveRoundUpUpdate
    }

    fun getRoundUpHistory(accountNumber: ArrayList<String>): MutableLiveData<LoadableResource<ArrayList<RoundUpContribution>>> {
        // The stored history isn't tied to accountNumber, so a call with a different list returns
        // the first result.
        if (liveRoundUpHistory.value == null) {
            val single = Single.fromCallable {
                return@fromCallable roundUpProvider.getRoundUpHistory(accountNumber)
            }

            single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<ArrayList<RoundUpContribution>> {
                    override fun onSubscribe(d: Disposable) {
                        liveRoundUpHistory.value = LoadableResource.loading()
                    }

                    override fun onSuccess(roundUpContributionArray: ArrayList<RoundUpContribution>) {
                        liveRoundUpHistory.value = LoadableResource.success(roundUpContributionArray)
                    }

                    override fun onError(error: Throwable) {
                        liveRoundUpHistory.value = LoadableResource.error(error)
                    }
                })
        }

        return liveRoundUpHistory
    }

    /**
     * Returns the provider from the account's detail whose priority number is smallest. Example:
     * entries A→3, B→1, C→2 and account providers [A, C, D]: D has no entry and is skipped, A sets
     * 3, C lowers it to 2, so "C" is returned even though B has 1. B is not one of the account's
     * providers.
     */
    fun getLowestPriorityProvider(account: Account, providerPriorityList: List<ProviderPriorityEntry>?): String? {
        val providerPriorityMap = HashMap<String, Int>()

        // Map each provider in the priority list to its priority
        if (providerPriorityList != null) {
            for (providerPriorityEntry in providerPriorityList) {
                // If a provider appears twice in the list, the later entry's priority overwrites
                // the earlier one.
                providerPriorityMap[providerPriorityEntry.provider] = providerPriorityEntry.priority
            }
        }

        // For each provider, find the service with lowest level of priority
        var smallestPriority = Int.MAX_VALUE
        var providerWithSmallestPriority: String? = null

        for (provider in account.detail.providers) {
            val priorityValue = providerPriorityMap[provider]

            // The strict comparison keeps the first provider in account order on a tie, and
            // providers without a priority entry can never be chosen.
            if (priorityValue != null && smallestPriority > priorityValue) {
                smallestPriority = priorityValue
                providerWithSmallestPriority = provider
            }
        }

        // Null when the priority list is null or none of the account's providers has an entry.
        return providerWithSmallestPriority
    }

    fun unenrolling(): Boolean {
        // True only while an unenroll is in flight; false before any unenroll call, when the value
        // is null, and after it succeeds or fails.
        return liveRoundUpUnenroll.value?.status == LoadableResource.Status.LOADING
    }
}

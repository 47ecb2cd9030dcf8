/*
 * Runs budget billing requests as single background calls on the io scheduler, with callbacks
 * delivered on the main thread: enroll, unenroll, enrollment lookup and monthly amount lookup.
 * Each request moves its own LiveData from loading to success or error, so each screen observes
 * only the stream for its action. Enroll and unenroll push results to the public fields and return
 * nothing. The two lookups return their LiveData and skip the call when a value already exists.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.bill.BudgetEnrollment
import coop.nisc.android.core.pojo.bill.BudgetEnrollmentDataRequest
import coop.nisc.android.core.pojo.bill.BudgetProgram
import coop.nisc.android.core.server.provider.BudgetBillingProvider

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

class BudgetBillingViewModel : ViewModel() {
    /**
     * Enroll and unenroll keep separate streams, so the result of one action never shows up as the
     * result of the other.
     */
    val liveBudgetBillingEnroll = SingleLiveEvent<LoadableResource<Unit>>()
    val liveBudgetBillingUnenroll = SingleLiveEvent<LoadableResource<Unit>>()
    val liveEnrollmentData = MutableLiveData<LoadableResource<List<BudgetEnrollment>>>()
    val liveMonthlyAmount = MutableLiveData<LoadableResource<BigDecimal>>()
    private val budgetBillingProvider = SmartHubToothpick.injector.getInstance(BudgetBillingProvider::class.java)

    /**
     * The result reaches only observers of liveBudgetBillingEnroll; a second call while one is
     * pending starts a second request.
     */
    fun enrollBudgetBilling(account: Long, budgetProgram: BudgetProgram, email: String?) {
        Single.fromCallable { budgetBillingProvider.enrollBudgetBilling(account, budgetProgram, email) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<Unit> {

                    // The provider call returns Unit, so success carries no data and only signals
                    // that the request completed.
                    override fun onSuccess(value: Unit) {
                        liveBudgetBillingEnroll.value = LoadableResource.success(value)
                    }

                    override fun onSubscribe(d: Disposable) {
                        liveBudgetBillingEnroll.value = LoadableResource.loading()
                    }

                    override fun onError(throwable: Throwable) {
                        liveBudgetBillingEnroll.value = LoadableResource.error(throwable)
                    }
                })
    }

    fun unEnrollBudgetBilling(customer: Long, account: Long, email: String) {
        Single.fromCallable { budgetBillingProvider.unEnrollBudgetBilling(customer, account, email) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<Unit> {

                    override fun onSuccess(value: Unit) {
                        liveBudgetBillingUnenroll.value = LoadableResource.success(value)
                    }

                    override fun onSubscribe(d: Disposable) {
                        liveBudgetBillingUnenroll.value = LoadableResource.loading()
                    }

                    override fun onError(throwable: Throwable) {
                        liveBudgetBillingUnenroll.value = LoadableResource.error(throwable)
                    }
                })
    }

    fun getBudgetEnrollmentData(budgetEnrollmentDataRequests: ArrayList<BudgetEnrollmentDataRequest>, forceRefresh: Boolean): MutableLiveData<LoadableResource<List<BudgetEnrollment>>> {
        // The same LiveData instance is reused across calls, so observers stay attached. Without
        // forceRefresh, a stored loading, success or error state is returned as it is and no
        // request starts.
        if (liveEnrollmentData.value == null || forceRefresh) {
            Single.fromCallable { budgetBillingProvider.getBudgetEnrollmentData(budgetEnrollmentDataRequests) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : SingleObserver<List<BudgetEnrollment>> {

                        override fun onSuccess(value: List<BudgetEnrollment>) {
                            liveEnrollmentData.value = LoadableResource.success(value)
                        }

                        override fun onSubscribe(d: Disposable) {
                            liveEnrollmentData.value = LoadableResource.loading()
                        }

                        override fun onError(throwable: Throwable) {
                            liveEnrollmentData.value = LoadableResource.error(throwable)
                        }
                    })
        }
        return liveEnrollmentData
    }

    fun getMonthlyAmountForEnrollment(account: Long): MutableLiveData<LoadableResource<BigDecimal>> {
        // This lookup has no refresh flag: once any value is set, including an error, later calls
        // on this ViewModel return it without a new request, even for a different account.
        if (liveMonthlyAmount.value == null) {
            Single.fromCallable { budgetBillingProvider.getMonthlyAmountForEnrollment(account) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : SingleObserver<BigDecimal> {

                        override fun onSuccess(value: BigDecimal) {
                            liveMonthlyAmount.value = LoadableResource.success(value)
                        }

                        override fun onSubscribe(d: Disposable) {
                            // Loading is set as soon as the call is subscribed, so a second call
                            // made during the request already sees a value and does not start
                            // another one.
                            liveMonthlyAmount.value = LoadableResource.loading()
                        }

                        override fun onError(throwable: Throwable) {
                            liveMonthlyAmount.value = LoadableResource.error(throwable)
                        }
                    })
        }
        return liveMonthlyAmount
    }
}

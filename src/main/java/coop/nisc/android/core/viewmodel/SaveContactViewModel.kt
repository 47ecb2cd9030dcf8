/*
 * Saves a user's notification subscription choices through the injected notification provider and
 * reports each call's progress and result as LoadableResource values on three LiveData fields.
 * Every save method takes the same path: the blocking provider call is wrapped in a Single, run on
 * the io scheduler, and its result or error is delivered on the main thread. Category saves write
 * to liveCondensedSubscriptions and advanced saves write to liveAdvancedSubscriptions. The
 * payment-reminder, prepaid, power-usage and budget-alert saves all share
 * liveComplexSubscriptions. Nothing orders the calls, so when saves on one field overlap, each
 * overwrites that field's value as it finishes.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.messenger.notification.BudgetAlertSaveRequest
import coop.nisc.android.core.pojo.messenger.notification.EventCategorySubscription
import coop.nisc.android.core.pojo.messenger.notification.EventSubscription
import coop.nisc.android.core.pojo.messenger.notification.PaymentReminderSaveRequest
import coop.nisc.android.core.pojo.messenger.notification.PowerUsageSaveRequest
import coop.nisc.android.core.pojo.messenger.notification.PrepaidBalanceCutOffSaveRequest
import coop.nisc.android.core.pojo.messenger.notification.SmarthubAdvancedSubscription
import coop.nisc.android.core.server.provider.NotificationProvider
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SaveContactViewModel : ViewModel() {

    /**
     * Written by four save methods. A success here holds the list returned by whichever of those
     * requests finished last, so observers cannot tell which save produced it.
     */
    var liveComplexSubscriptions = MutableLiveData<LoadableResource<List<EventSubscription>>>()
    /**
     * Written only by saveEventCategorySubscriptionsForUser, and also read by isLoading.
     */
    var liveCondensedSubscriptions = MutableLiveData<LoadableResource<List<EventCategorySubscription>>>()
    var liveAdvancedSubscriptions = MutableLiveData<LoadableResource<List<SmarthubAdvancedSubscription>>>()

    /**
     * Resolved once from the Toothpick injector when the view model is created; every save method
     * calls it from an io thread.
     */
    private val notificationProvider = SmartHubToothpick.injector.getInstance(NotificationProvider::class.java)

    /**
     * Reflects only the category save. It is true from that save's onSubscribe until its success
     * or error arrives. It is false before any category save, even while an advanced or complex
     * save is running.
     */
    fun isLoading(): Boolean {
        return liveCondensedSubscriptions.value?.status == LoadableResource.Status.LOADING
    }

    fun saveEventCategorySubscriptionsForUser(email: String, contacts: Set<EventCategorySubscription>) {
        // fromCallable defers the provider call until subscription, so the call runs on the io
        // thread. A thrown exception reaches onError, and so does a null return, because RxJava 2
        // rejects null values from a Callable.
        Single.fromCallable { notificationProvider.saveEventCategorySubscriptionsForUser(email, contacts) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<List<EventCategorySubscription>> {
                    override fun onSuccess(data: List<EventCategorySubscription>) {
                        // observeOn makes this run on the main thread, so the value can be set
                        // directly.
                        liveCondensedSubscriptions.value = LoadableResource.success(data)
                    }

                    override fun onError(error: Throwable) {
                        // An error replaces any earlier success in this field; the previous list
                        // is not kept alongside it.
                        liveCondensedSubscriptions.value = LoadableResource.error(error)
                    }

                    // Runs synchronously on the calling thread during subscribe, before the io
                    // work starts, so LOADING appears at once. Because LiveData.setValue must run
                    // on the main thread, the save methods must be called from it.
                    override fun onSubscribe(disposable: Disposable) {
                        liveCondensedSubscriptions.value = LoadableResource.loading()
                    }
                })
    }

    fun saveAdvancedSubscriptionsForUser(email: String, contacts: Set<SmarthubAdvancedSubscription>) {
        // Same flow as the category save, but isLoading does not look at this field.
        Single.fromCallable { notificationProvider.saveAdvancedSubscriptionsForUser(email, contacts) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<List<SmarthubAdvancedSubscription>> {
                    override fun onSuccess(data: List<SmarthubAdvancedSubscription>) {
                        liveAdvancedSubscriptions.value = LoadableResource.success(data)
                    }

                    override fun onError(error: Throwable) {
                        liveAdvancedSubscriptions.value = LoadableResource.error(error)
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        liveAdvancedSubscriptions.value = LoadableResource.loading()
                    }
                })
    }

    fun savePaymentReminderSubscription(email: String, paymentReminderSaveRequest: PaymentReminderSaveRequest) {
        // The provider returns a list of event subscriptions, and that list replaces whatever
        // liveComplexSubscriptions held.
        Single.fromCallable { notificationProvider.savePaymentReminderSubscription(email, paymentReminderSaveRequest) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<List<EventSubscription>> {
                    override fun onSuccess(data: List<EventSubscription>) {
                        liveComplexSubscriptions.value = LoadableResource.success(data)
                    }

                    override fun onError(error: Throwable) {
                        liveComplexSubscriptions.value = LoadableResource.error(error)
                    }

                    // If another complex save is still running, this LOADING overwrites that
                    // save's state, and whichever request finishes last sets the final value.
                    override fun onSubscribe(disposable: Disposable) {
                        liveComplexSubscriptions.value = LoadableResource.loading()
                    }
                })
    }

    fun savePrepaidSubscription(email: String, prepaidBalanceCutOffSaveRequest: PrepaidBalanceCutOffSaveRequest) {
        // Shares liveComplexSubscriptions with the payment-reminder, power-usage and budget-alert
        // saves.
        Single.fromCallable { notificationProvider.savePrepaidSubscription(email, prepaidBalanceCutOffSaveRequest) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<List<EventSubscription>> {
                    override fun onSuccess(data: List<EventSubscription>) {
                        liveComplexSubscriptions.value = LoadableResource.success(data)
                    }

                    override fun onError(error: Throwable) {
                        liveComplexSubscriptions.value = LoadableResource.error(error)
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        liveComplexSubscriptions.value = LoadableResource.loading()
                    }
                })
    }

    fun savePowerUsageSubscriptions(email: String, powerUsageSaveRequest: PowerUsageSaveRequest) {
        // Same flow as the other complex saves; only the provider method and the request type
        // differ.
        Single.fromCallable { notificationProvider.savePowerUsageSubscription(email, powerUsageSaveRequest) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<List<EventSubscription>> {
                    override fun onSuccess(data: List<EventSubscription>) {
                        liveComplexSubscriptions.value = LoadableResource.success(data)
                    }

                    override fun onError(error: Throwable) {
                        liveComplexSubscriptions.value = LoadableResource.error(error)
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        liveComplexSubscriptions.value = LoadableResource.loading()
                    }
                })
    }

    fun saveBudgetAlertSubscriptions(email: String, budgetAlertSaveRequest: BudgetAlertSaveRequest) {
        // A failure here replaces any success from an earlier complex save.
        Single.fromCallable { notificationProvider.saveBudgetAlertSubscription(email, budgetAlertSaveRequest) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<List<EventSubscription>> {
                    override fun onSuccess(data: List<EventSubscription>) {
                        liveComplexSubscriptions.value = LoadableResource.success(data)
                    }

                    override fun onError(error: Throwable) {
                        liveComplexSubscriptions.value = LoadableResource.error(error)
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        liveComplexSubscriptions.value = LoadableResource.loading()
                    }
                })
    }
}

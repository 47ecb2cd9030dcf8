/*
 * Deletes a notification event subscription on behalf of the registered user and publishes the
 * list the provider returns through liveSubscriptionData. deleteSubscription rebuilds the
 * subscription with the registered email as its subscriber and runs the provider call on an IO
 * thread. It delivers loading, then success or error, on the main thread, and isLoading reads the
 * latest of those values.
 */
package coop.nisc.android.core.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.extensions.preferences.getRegisteredEmail
import coop.nisc.android.core.pojo.messenger.MessengerSubscriberId
import coop.nisc.android.core.pojo.messenger.notification.EventSubscription
import coop.nisc.android.core.server.provider.NotificationProvider
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DeleteSubscriptionViewModel : ViewModel() {


    var liveSubscriptionData = SingleLiveEvent<LoadableResource<List<EventSubscription>>>()

    private val notificationProvider: NotificationProvider
    private val preferences: SharedPreferences

    init {
        val injector = SmartHubToothpick.getInjector()
        notificationProvider = injector.getInstance(NotificationProvider::class.java)
        preferences = injector.getInstance(SharedPreferences::class.java)
    }

    fun deleteSubscription(subscription: EventSubscription) {
        // Every field is copied from the given subscription except the subscriber id. Its email
        // part comes from the stored registered email, while the member domain is kept, or is null
        // when the subscription has no subscriber id.
        val registeredEmailSubscription = EventSubscription(
            MessengerSubscriberId(preferences.getRegisteredEmail(), subscription.subscriberId?.memberDomain),
            subscription.eventName,
            subscription.optedIn,
            subscription.mustMatchSubscriberId,
            subscription.transport,
            subscription.subscriptionId,
            subscription.filter,
            subscription.required
        )

        Single.fromCallable { notificationProvider.deleteSubscription(registeredEmailSubscription) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<List<EventSubscription>> {
                override fun onSuccess(data: List<EventSubscription>) {
                    liveSubscriptionData.value = LoadableResource.success(data)
                }

                override fun onError(error: Throwable) {
                    liveSubscriptionData.value = LoadableResource.error(error)
                }

                override fun onSubscribe(d: Disposable) {
                    // This runs on the caller's thread before the request starts, so
                    // deleteSubscription must be called from the main thread.
                    liveSubscriptionData.value = LoadableResource.loading()
                }
            })
    }

    val isLoading: Boolean get() {
        // False before any value is set and after success or error; true only between subscription
        // and the arrival of the result.
        return liveSubscriptionData.value?.status == LoadableResource.Status.LOADING
    }
}

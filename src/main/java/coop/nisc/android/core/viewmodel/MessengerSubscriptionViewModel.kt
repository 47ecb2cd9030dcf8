/*
 * Loads manage-notification data for an email off the main thread and publishes loading, success
 * and error states through liveMessengerData, while writes go straight to the model. The fetch
 * runs the model call on the io scheduler and delivers on the main thread; since onSubscribe uses
 * setValue on the calling thread, getManageNotificationData must be called from the main thread.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.MessengerSubscriptionModel
import coop.nisc.android.core.pojo.messenger.notification.MobileManageNotificationsData

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MessengerSubscriptionViewModel : ViewModel() {
    var liveMessengerData = MutableLiveData<LoadableResource<MobileManageNotificationsData>>()
    /**
     * Holds the injected MessengerSubscriptionModel that both the read and the write paths use.
     */
    var subscriptionViewModel: MessengerSubscriptionModel

    init {
        val injector = SmartHubToothpick.injector
        subscriptionViewModel = injector.getInstance(MessengerSubscriptionModel::class.java)
    }

    /**
     * Recomputed on each read; false before any fetch because the value is still null.
     */
    val isLoading: Boolean
        get() = liveMessengerData.value?.status == LoadableResource.Status.LOADING

    fun getManageNotificationData(email: String, forceRefresh: Boolean = false) {
        Single.fromCallable { subscriptionViewModel.getManageNotificationData(email, forceRefresh) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<MobileManageNotificationsData> {
                    override fun onError(error: Throwable) {
                        liveMessengerData.setValue(LoadableResource.error(error))
                    }

                    override fun onSubscribe(d: Disposable) {
                        liveMessengerData.setValue(LoadableResource.loading())
                    }

                    override fun onSuccess(data: MobileManageNotificationsData) {
                        liveMessengerData.setValue(LoadableResource.success(data))
                    }
                })
    }

    /**
     * Runs synchronously on the caller's thread, passes null through unchanged and does not touch
     * liveMessengerData, so observers see nothing new until getManageNotificationData runs again.
     */
    fun setManageNotificationData(messengerData: MobileManageNotificationsData?) {
        subscriptionViewModel.setManageNotificationData(messengerData)
    }
}

/*
 * Loads notification alerts in the background and publishes them through liveAlerts as a
 * LoadableResource. getAlerts reads the provider on the io scheduler, and the observer, switched
 * to the main thread, sets loading when subscribed, then success with the list or error.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.notification.NiscAlert
import coop.nisc.android.core.server.provider.NotificationProvider

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AlertViewModel: ViewModel() {
    var liveAlerts = MutableLiveData<LoadableResource<List<NiscAlert>>>()
    /**
     * This is resolved from the injector when the view model is created. Being a public var, it
     * can be swapped before getAlerts runs.
     */
    var notificationProvider: NotificationProvider = SmartHubToothpick.injector.getInstance(NotificationProvider::class.java)

    fun getAlerts() {
        // The alerts property is read inside the callable, so the fetch happens on the io thread
        // at subscribe time rather than here.
        val single = Single.fromCallable() {notificationProvider.alerts}

        single
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                object : SingleObserver<List<NiscAlert>> {
                    override fun onError(e: Throwable) {
                        liveAlerts.value = LoadableResource.error(e)
                    }

                    // This runs on the thread that calls getAlerts, so getAlerts must be called
                    // from the main thread.
                    override fun onSubscribe(d: Disposable) {
                        liveAlerts.value = LoadableResource.loading()
                    }

                    override fun onSuccess(value: List<NiscAlert>) {
                        liveAlerts.value = LoadableResource.success(value)
                    }
                }
            )
    }
}

/*
 * Tells the user profile provider, on an IO thread, that a custom prompt was seen for an email,
 * and exposes no result to callers.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.ViewModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.server.provider.UserProfileProvider
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CustomNotificationViewModel : ViewModel() {

    private val userProfileProvider = SmartHubToothpick.getInjector().getInstance(UserProfileProvider::class.java)

    fun postCustomPromptSeen(email: String) {
        // The explicit Unit type discards whatever setNotificationSeen returns, and the empty
        // observer methods mean that success and failure are both ignored.
        Single.fromCallable<Unit> {
            userProfileProvider.setNotificationSeen(email)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<Unit> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(result: Unit) {
                }

                override fun onError(e: Throwable) {
                }
            })
    }
}

/*
 * Saves a profile's meter descriptions through the user profile provider on the io scheduler and
 * reports the outcome on the main thread through liveMeterDescription: loading first, then either
 * success with the profile the provider returns or error. The call must be started on the main
 * thread, since onSubscribe sets the value synchronously there.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.ViewModel

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.userprofile.Profile
import coop.nisc.android.core.server.provider.UserProfileProvider

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MeterDescriptionViewModel : ViewModel() {
    private val userProfileProvider = SmartHubToothpick.injector.getInstance(
            UserProfileProvider::class.java)
    val liveMeterDescription = SingleLiveEvent<LoadableResource<Profile>>()
    /**
     * Nothing is saved until subscribeWith; the published profile is the provider's return value,
     * not the argument.
     */
    fun saveMeterDescriptions(userProfile: Profile) {
        val single = Single.fromCallable { userProfileProvider.saveMeterDescriptions(userProfile) }
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<Profile> {
                    public override fun onSuccess(profile: Profile) {
                        liveMeterDescription.setValue(LoadableResource.success(profile))
                    }

                    public override fun onError(e: Throwable) {
                        liveMeterDescription.setValue(LoadableResource.error(e))
                    }

                    public override fun onSubscribe(d: Disposable) {
                        liveMeterDescription.setValue(LoadableResource.loading())
                    }
                })
    }
}

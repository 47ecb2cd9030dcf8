/*
 * Fetches the contact-us options from the configuration manager on the io scheduler. It publishes
 * loading, then success or error, on the main thread through one LiveData.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.ViewModel

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.utility.ConfigurationManager

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ContactOptionsViewModel : ViewModel() {
    val liveContactOptions: SingleLiveEvent<LoadableResource<List<ContactOption>>> = SingleLiveEvent()
    private val configManager = SmartHubToothpick.injector.getInstance(ConfigurationManager::class.java)

    /**
     * Nothing is cached: every call reads contactUsOptions again and pushes new states, so callers
     * decide when to refresh.
     */
    fun getContactOptions() {
        // The property is read inside fromCallable, so any exception from it reaches onError
        // instead of the caller.
        Single.fromCallable { configManager.contactUsOptions }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<List<ContactOption>> {
                    override fun onSuccess(result: List<ContactOption>) {
                        liveContactOptions.value = LoadableResource.success(result)
                    }

                    override fun onError(error: Throwable) {
                        liveContactOptions.value = LoadableResource.error(error)
                    }

                    override fun onSubscribe(d: Disposable) {
                        liveContactOptions.value = LoadableResource.loading()
                    }
                })
    }
}

/*
 * Sends a list of service order type verifiers to the injected contact provider on an io thread
 * and publishes LOADING, then either success with the provider's returned list or the error,
 * through liveVerifiers on the main thread.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.ViewModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.contactus.ServiceOrderTypeVerifier
import coop.nisc.android.core.server.provider.ContactProvider
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class ServiceOrderProviderViewModel : ViewModel() {

    val liveVerifiers = SingleLiveEvent<LoadableResource<List<ServiceOrderTypeVerifier>>>()

    private val contactProvider = SmartHubToothpick.injector.getInstance(ContactProvider::class.java)

    fun verifyServiceOrderTypes(verifiers: List<ServiceOrderTypeVerifier>) {
        // Sets LOADING before the Single is built. onSubscribe below sets it again, so observers
        // can receive LOADING twice in a row.
        liveVerifiers.value = LoadableResource.loading()

        // Captures the argument list. The provider call runs only after subscription, on an io
        // thread. A thrown exception or a null result reaches onError.
        val callable = Callable { contactProvider.verifyServiceOrderTypes(verifiers) }

        Single.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<List<ServiceOrderTypeVerifier>> {
                    // This parameter shadows the method's verifiers argument, so the published
                    // value is the list the provider returned, not the input.
                    override fun onSuccess(verifiers: List<ServiceOrderTypeVerifier>) {
                        liveVerifiers.value = LoadableResource.success(verifiers)
                    }

                    override fun onSubscribe(d: Disposable) {
                        liveVerifiers.value = LoadableResource.loading()
                    }

                    override fun onError(e: Throwable) {
                        liveVerifiers.value = LoadableResource.error(e)
                    }
                })
    }
}

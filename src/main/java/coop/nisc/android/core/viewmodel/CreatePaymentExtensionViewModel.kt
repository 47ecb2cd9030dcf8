/*
 * Submits a payment extension through CreatePaymentExtensionModel and reports progress in
 * createdPaymentExtension. The model call runs on an IO thread. Its Boolean result or its error is
 * delivered on the main thread, after a loading value that is set when the Single is subscribed.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.CreatePaymentExtensionModel
import coop.nisc.android.core.pojo.payment.PaymentExtension
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CreatePaymentExtensionViewModel : ViewModel() {

    val createdPaymentExtension = MutableLiveData<LoadableResource<Boolean>>()
    private val createPaymentExtensionModel: CreatePaymentExtensionModel

    init {
        val injector = SmartHubToothpick.getInjector()
        createPaymentExtensionModel = injector.getInstance(CreatePaymentExtensionModel::class.java)
    }

    /**
     * A null extension starts no request and leaves createdPaymentExtension unchanged, so
     * observers keep whatever state it already held. For non-null input, onSubscribe sets loading
     * on the calling thread, which must therefore be the main thread.
     */
    fun createPaymentExtension(paymentExtension: PaymentExtension?) {
        if (paymentExtension != null) {
            Single.fromCallable {
                createPaymentExtensionModel.createPaymentExtension(paymentExtension)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<Boolean> {

                override fun onSuccess(succeeded: Boolean) {
                    createdPaymentExtension.value = LoadableResource.success(succeeded)
                }

                override fun onSubscribe(d: Disposable) {
                    createdPaymentExtension.value = LoadableResource.loading()
                }

                override fun onError(throwable: Throwable) {
                    createdPaymentExtension.value = LoadableResource.error(throwable)
                }
            })
        }
    }
}

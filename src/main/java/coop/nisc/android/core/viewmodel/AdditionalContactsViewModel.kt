/*
 * Runs four blocking contact operations in the background and publishes each through its own
 * LiveData as a LoadableResource: loading a user's extra contacts, deleting contacts, validating
 * them with a code, and resending a verification code. Every method follows the same path: the
 * call runs inside Single.fromCallable on the io scheduler, and results are delivered on the main
 * thread, where the observer sets loading, then success or error. Both collaborators come from the
 * injector when the instance is built, so they exist before any method runs. Delete is the only
 * operation that also changes the model afterwards.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.model.AdditionalContactsModel
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.server.provider.MessengerContactProvider

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.Unit

class AdditionalContactsViewModel : ViewModel() {
    var liveAdditonalContacts = MutableLiveData<LoadableResource<Collection<RegisteredContact>>>()
    var liveDeleteContacts = MutableLiveData<LoadableResource<Unit>>()
    /**
     * Read by validateContactsIsLoading to tell whether a validation is still in flight.
     */
    var liveValidateContacts = MutableLiveData<LoadableResource<List<RegisteredContact>>>()
    var liveResendVerificationCodeContacts = MutableLiveData<LoadableResource<Unit>>()
    private val additionalContactsModel: AdditionalContactsModel
    private val messengerContactProvider: MessengerContactProvider

    init {
        val injector: Injector = SmartHubToothpick.injector
        additionalContactsModel = injector.getInstance(AdditionalContactsModel::class.java)
        messengerContactProvider = injector.getInstance(MessengerContactProvider::class.java)
    }

    /**
     * Returns false when no validation has started yet (value is null) or the last one ended in
     * success or error. It returns true only between onSubscribe and the final callback.
     */
    fun validateContactsIsLoading(): Boolean {
        return liveValidateContacts.value?.status == LoadableResource.Status.LOADING
    }

    /**
     * Call this from the main thread. onSubscribe runs synchronously on the calling thread during
     * subscribe and sets LiveData.value, which only the main thread may do. forceRefresh is passed
     * straight through to the model.
     */
    fun getAdditionalContacts(email: String, forceRefresh: Boolean = false) {
        Single
            .fromCallable {
                additionalContactsModel.getAdditionalContacts(email, forceRefresh)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                object : SingleObserver<Collection<RegisteredContact>> {
                    override fun onError(error: Throwable) {
                        liveAdditonalContacts.value = LoadableResource.error(error)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // This fires before the io work starts, so observers always see LOADING
                        // before the result.
                        liveAdditonalContacts.value = LoadableResource.loading()
                    }

                    override fun onSuccess(data: Collection<RegisteredContact>) {
                        liveAdditonalContacts.value = LoadableResource.success(data)
                    }
                }
            )
    }

    /**
     * Overlapping calls all write to liveDeleteContacts, so whichever request finishes last sets
     * the final state.
     */
    fun deleteContacts(contacts: List<RegisteredContact>) {
        Single
            .fromCallable {
                messengerContactProvider.deleteContacts(contacts)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                object : SingleObserver<Unit> {
                    override fun onError(error: Throwable) {
                        liveDeleteContacts.value = LoadableResource.error(error)
                    }

                    override fun onSubscribe(d: Disposable) {
                        liveDeleteContacts.value = LoadableResource.loading()
                    }

                    override fun onSuccess(u: Unit) {
                        // The model is changed only after the provider's delete succeeds, and
                        // before success is posted, so it is already updated when observers react.
                        // On error the model is left as it was.
                        additionalContactsModel.removeContacts(contacts)
                        liveDeleteContacts.value = LoadableResource.success(u)
                    }
                }
            )
    }

    /**
     * The success value is the list the provider returns, not the contacts passed in.
     */
    fun validateContacts(code: String, contacts: List<RegisteredContact>) {
        Single
            .fromCallable {
                messengerContactProvider.validateContacts(code, contacts)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                object : SingleObserver<List<RegisteredContact>> {
                    override fun onError(error: Throwable) {
                        liveValidateContacts.value = LoadableResource.error(error)
                    }

                    override fun onSubscribe(d: Disposable) {
                        liveValidateContacts.value = LoadableResource.loading()
                    }

                    override fun onSuccess(data: List<RegisteredContact>) {
                        liveValidateContacts.value = LoadableResource.success(data)
                    }
                }
            )
    }

    /**
     * The provider call returns nothing, so success carries only Unit and observers learn just
     * that the request went through.
     */
    fun sendNewVerificationCode(contacts: List<RegisteredContact>) {
        Single
            .fromCallable {
                messengerContactProvider.sendNewVerificationCode(contacts)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                object : SingleObserver<Unit> {
                    override fun onError(error: Throwable) {
                        liveResendVerificationCodeContacts.value = LoadableResource.error(error)
                    }

                    override fun onSubscribe(d: Disposable) {
                        liveResendVerificationCodeContacts.value = LoadableResource.loading()
                    }

                    override fun onSuccess(u: Unit) {
                        liveResendVerificationCodeContacts.value = LoadableResource.success(u)
                    }
                }
            ) 
    }
}

/*
 * Exposes messenger contact operations to the UI as observable loading, success and error states.
 * Each public action wraps one blocking call on the contacts model or provider in an RxJava
 * Single, runs it on the io scheduler and delivers the result on the Android main thread, where an
 * observer writes the outcome into that action's own live field. Because onSubscribe fires on the
 * calling thread and uses setValue, every action must be started from the main thread. Only
 * deleteContacts also changes shared state, removing the deleted contacts from the model once the
 * server call succeeds.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.MessengerContactsModel
import coop.nisc.android.core.pojo.messenger.MessengerTransport
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.contact.ContactBlockedStatus
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.server.provider.MessengerContactProvider

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MessengerContactsViewModel : ViewModel() {
    /**
     * Holds the latest state of the contact list fetch and stays null until getMessengerContacts
     * is first called.
     */
    var liveMessengerContacts = MutableLiveData<LoadableResource<Collection<RegisteredContact>>>()
    /**
     * Unlike the other state fields, this one is a SingleLiveEvent rather than a MutableLiveData.
     */
    val liveSmsContactBlockedStatus = SingleLiveEvent<LoadableResource<ContactBlockedStatus>>()
    var deleteContacts = MutableLiveData<LoadableResource<Unit>>()
    var validateContacts = MutableLiveData<LoadableResource<List<RegisteredContact>>>()
    var resendVerificationCodeContacts = MutableLiveData<LoadableResource<Unit>>()
    private val messengerContactsModel: MessengerContactsModel
    private val messengerContactProvider: MessengerContactProvider

    /**
     * Both dependencies come from the shared injector once, at construction, rather than lazily on
     * first use.
     */
    init {
        val injector = SmartHubToothpick.injector
        messengerContactsModel = injector.getInstance(MessengerContactsModel::class.java)
        messengerContactProvider = injector.getInstance(MessengerContactProvider::class.java)
    }

    /**
     * True only while the last validateContacts state is loading; before any call the value is
     * null, and null compared with LOADING gives false.
     */
    fun validateContactsIsLoading(): Boolean =
            validateContacts.value?.status == LoadableResource.Status.LOADING

    fun getMessengerContacts(email: String, forceRefresh: Boolean = false) {
        // The model call sits inside fromCallable, so nothing runs until subscribeWith, and
        // forceRefresh is passed straight through; a thrown exception or a null result from the
        // call reaches onError instead of onSuccess.
        Single.fromCallable { messengerContactsModel.getMessengerContacts(email, forceRefresh) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<Collection<RegisteredContact>> {
                    override fun onError(throwable: Throwable) {
                        liveMessengerContacts.setValue(LoadableResource.error(throwable))
                    }

                    // Called synchronously on the caller's thread before the work starts, so
                    // loading is always published first and success or error replaces it
                    // afterwards.
                    override fun onSubscribe(d: Disposable) {
                        liveMessengerContacts.setValue(LoadableResource.loading())
                    }

                    override fun onSuccess(data: Collection<RegisteredContact>) {
                        liveMessengerContacts.setValue(LoadableResource.success(data))
                    }
                })
    }

    fun deleteContacts(contacts: List<RegisteredContact>) {
        Single.fromCallable {
            messengerContactProvider.deleteContacts(contacts)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<Unit> {
                    override fun onError(throwable: Throwable) {
                        // Inside the observer, deleteContacts names the property, not the
                        // enclosing method of the same name.
                        deleteContacts.value = LoadableResource.error(throwable)
                    }

                    override fun onSubscribe(d: Disposable) {
                        deleteContacts.value = LoadableResource.loading()
                    }

                    // Runs on the main thread only after the server delete succeeds; the contacts
                    // are removed from the model before success is published, so observers
                    // reacting to success find them already gone, while a failed delete leaves the
                    // model untouched.
                    override fun onSuccess(data: Unit) {
                        messengerContactsModel.removeContacts(contacts)
                        deleteContacts.value = LoadableResource.success(data)
                    }
                })
    }

    /**
     * The code and the contacts go to the provider together; on success the list the provider
     * returns is published, not the list passed in.
     */
    fun validateContacts(code: String, contacts: List<RegisteredContact>) {
        Single.fromCallable { messengerContactProvider.validateContacts(code, contacts) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<List<RegisteredContact>> {
                    override fun onError(throwable: Throwable) {
                        validateContacts.value = LoadableResource.error(throwable)
                    }

                    override fun onSubscribe(d: Disposable) {
                        validateContacts.value = LoadableResource.loading()
                    }

                    override fun onSuccess(data: List<RegisteredContact>) {
                        validateContacts.value = LoadableResource.success(data)
                    }
                })
    }

    /**
     * Asks the provider to send a fresh verification code to the given contacts; only completion
     * or failure is reported, through resendVerificationCodeContacts.
     */
    fun sendNewVerificationCode(contacts: List<RegisteredContact>) {
        Single.fromCallable {
            messengerContactProvider.sendNewVerificationCode(contacts)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<Unit> {
                    override fun onError(throwable: Throwable) {
                        resendVerificationCodeContacts.value = LoadableResource.error(throwable)
                    }

                    override fun onSubscribe(d: Disposable) {
                        resendVerificationCodeContacts.value = LoadableResource.loading()
                    }

                    override fun onSuccess(data: Unit) {
                        resendVerificationCodeContacts.value = LoadableResource.success(data)
                    }
                })
    }

    /**
     * Builds an SMS transport from the phone number on the caller's thread, then queries the
     * provider for that transport's blocked status under the given email.
     */
    fun getSmsContactBlockedStatus(phoneNumber: String, email: String) {
        val transport = MessengerTransport(MessengerTransportType.SMS, phoneNumber)
        val getContactBlockedStatusSingle = Single.fromCallable { messengerContactProvider.getContactBlockedStatus(transport, email) }
        getContactBlockedStatusSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<ContactBlockedStatus> {
                    override fun onSubscribe(d: Disposable) {
                        liveSmsContactBlockedStatus.setValue(LoadableResource.loading())
                    }

                    override fun onSuccess(contactBlockedStatus: ContactBlockedStatus) {
                        liveSmsContactBlockedStatus.setValue(LoadableResource.success(contactBlockedStatus))
                    }

                    override fun onError(e: Throwable) {
                        liveSmsContactBlockedStatus.setValue(LoadableResource.error(e))
                    }
                })
    }
}

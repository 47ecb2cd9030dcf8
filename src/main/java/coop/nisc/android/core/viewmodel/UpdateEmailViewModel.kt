/*
 * Runs the update-email screen's email checks, email changes, profile setup and OAuth login off
 * the main thread. Each request reports its progress through its own LiveData as a
 * LoadableResource: loading, then success or error. The four RxJava calls run on the io scheduler
 * and are observed on the Android main thread. The login uses a viewModelScope coroutine and
 * switches to the main dispatcher for each write. The three loading helpers read the current
 * LiveData values, so a screen can tell whether a request is still running.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.userprofile.ChangeUnvalidatedEmailResult
import coop.nisc.android.core.pojo.userprofile.ChangeValidatedEmailResult
import coop.nisc.android.core.pojo.userprofile.UserProfileManager
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.provider.MessengerContactProvider
import coop.nisc.android.core.server.response.OAuthLoginResponse

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateEmailViewModel : ViewModel() {

    /**
     * Each LiveData holds only the latest state of one request type, so a new call overwrites the
     * result of the previous one.
     */
    var liveEmailStatusData: MutableLiveData<LoadableResource<String>> = MutableLiveData()
    var liveChangeUnvalidatedEmailData: MutableLiveData<LoadableResource<ArrayList<ChangeUnvalidatedEmailResult>>> = MutableLiveData()
    var liveChangeValidatedEmailData: MutableLiveData<LoadableResource<ChangeValidatedEmailResult>> = MutableLiveData()
    var liveUserProfileData: MutableLiveData<LoadableResource<Unit>> = MutableLiveData()
    var liveOAuthLoginResponse : MutableLiveData<LoadableResource<OAuthLoginResponse>> = MutableLiveData()

    private val messengerContactProvider: MessengerContactProvider
    private val userProfileManager: UserProfileManager
    private val accountProvider: AccountProvider

    /**
     * Providers come from the injector when the view model is built, so the injector must be ready
     * before the view model is created.
     */
    init {
        val smartHubToothpickInjector = SmartHubToothpick.getInjector()
        messengerContactProvider = smartHubToothpickInjector.getInstance(MessengerContactProvider::class.java)
        userProfileManager = smartHubToothpickInjector.getInstance(UserProfileManager::class.java)
        accountProvider = smartHubToothpickInjector.getInstance(AccountProvider::class.java)
    }

    /**
     * Publishes the email status string returned by the messenger contact provider.
     */
    fun getEmailStatus(email: String) {
        // fromCallable holds off the provider call until subscription, so it runs on the io
        // thread, and anything it throws reaches onError instead of the caller.
        Single.fromCallable {
            return@fromCallable messengerContactProvider.emailStatus(email)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<String> {
                override fun onSuccess(data: String) {
                    liveEmailStatusData.setValue(LoadableResource.success(data))
                }

                // onSubscribe runs at once on the thread that calls this method, not through
                // observeOn. setValue therefore needs these methods to be called from the main
                // thread.
                override fun onSubscribe(d: Disposable) {
                    liveEmailStatusData.setValue(LoadableResource.loading())
                }

                override fun onError(error: Throwable) {
                    liveEmailStatusData.setValue(LoadableResource.error(error))
                }
            })
    }


    /**
     * Sends the code and contacts and publishes the list of per-contact results as one success
     * value.
     */
    fun changeUnvalidatedLoginEmail(code: String, contacts: List<RegisteredContact>) {
        Single.fromCallable {
            return@fromCallable messengerContactProvider.changeUnvalidatedLoginEmail(code, contacts)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<ArrayList<ChangeUnvalidatedEmailResult>> {
                override fun onSuccess(data: ArrayList<ChangeUnvalidatedEmailResult>) {
                    liveChangeUnvalidatedEmailData.setValue(LoadableResource.success(data))
                }

                override fun onSubscribe(d: Disposable) {
                    liveChangeUnvalidatedEmailData.setValue(LoadableResource.loading())
                }

                override fun onError(error: Throwable) {
                    liveChangeUnvalidatedEmailData.setValue(LoadableResource.error(error))
                }
            })
    }

    /**
     * Changes an already validated login email, using the old and new user names and the password,
     * and publishes the provider's result.
     */
    fun changeValidatedLoginEmail(oldUser: String, newUser: String, password: String) {
        Single.fromCallable {
            return@fromCallable messengerContactProvider.changeValidatedLoginEmail(oldUser, newUser, password)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<ChangeValidatedEmailResult> {
                override fun onSuccess(status: ChangeValidatedEmailResult) {
                    liveChangeValidatedEmailData.setValue(LoadableResource.success(status))
                }

                override fun onSubscribe(d: Disposable) {
                    liveChangeValidatedEmailData.setValue(LoadableResource.loading())
                }

                override fun onError(error: Throwable) {
                    liveChangeValidatedEmailData.setValue(LoadableResource.error(error))
                }
            })
    }

    /**
     * Success carries no payload. Observers only learn that profile setup finished or failed.
     */
    fun initUserProfile(email: String) {
        Single.fromCallable {
            userProfileManager.initUserProfile(email)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<Unit> {
                override fun onSuccess(status: Unit) {
                    liveUserProfileData.setValue(LoadableResource.success(status))
                }

                override fun onSubscribe(d: Disposable) {
                    liveUserProfileData.setValue(LoadableResource.loading())
                }

                override fun onError(error: Throwable) {
                    liveUserProfileData.setValue(LoadableResource.error(error))
                }
            })
    }

    /**
     * Cancelled with viewModelScope when the view model is cleared. The blocking login call runs
     * on the IO dispatcher.
     */
    fun performOAuthLogin(username: String, password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is published on the main thread before the request starts, so observers see
            // it before any result.
            withContext(Dispatchers.Main) {
                liveOAuthLoginResponse.value = LoadableResource.loading()
            }
            try {
                val oAuthLoginResponse = accountProvider.oAuthLogin(username, password, null, true)

                withContext(Dispatchers.Main) {
                    liveOAuthLoginResponse.value = LoadableResource.success(oAuthLoginResponse)
                }
            }
            catch (exception: Exception) {
                withContext(Dispatchers.Main) {
                    liveOAuthLoginResponse.value = LoadableResource.error(exception)
                }
            }
        }
    }

    /**
     * False when no request has been made, because the null value fails the comparison. Also false
     * once the request has finished with success or error.
     */
    fun emailStatusLoading(): Boolean {
        return liveEmailStatusData.value?.status == LoadableResource.Status.LOADING
    }

    fun changeValidatedEmailLoading(): Boolean {
        return liveChangeValidatedEmailData.value?.status == LoadableResource.Status.LOADING
    }

    fun changeUnvalidatedEmailLoading(): Boolean {
        return liveChangeUnvalidatedEmailData.value?.status == LoadableResource.Status.LOADING
    }
}

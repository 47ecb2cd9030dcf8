/*
 * Exposes two-factor authentication actions to the UI. Each public method runs one blocking
 * TwoFactorAuthProvider call on the RxJava io scheduler and reports its progress through its own
 * SingleLiveEvent field holding a LoadableResource. Every pipeline has the same shape: onSubscribe
 * publishes loading, then onSuccess or onError, delivered on the Android main thread, replaces it
 * with success or error. The command methods return nothing and start a new request on every call,
 * so callers must observe the matching field. The query methods return their field and only start
 * a request when it holds no value yet or forceRefresh is true, so the field doubles as a cache.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.ViewModel

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.server.provider.TwoFactorAuthProvider

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Extends ViewModel, so the event fields and the cached query results outlive configuration
 * changes of the owning screen.
 */
class TwoFactorAuthViewModel : ViewModel() {

    /**
     * Resolved once from the injector when the view model is constructed; every request below goes
     * through this single instance, captured by the lambdas that run on io threads.
     */
    private val twoFactorAuthProvider: TwoFactorAuthProvider = SmartHubToothpick.injector.getInstance(TwoFactorAuthProvider::class.java)

    /**
     * Carries the outcome of saveContact; success holds Unit, so observers only learn that the
     * save finished, while any exception thrown by the provider arrives as an error.
     */
    val liveSaveContact = SingleLiveEvent<LoadableResource<Unit>>()
    fun saveContact(user: String, twoFactorContact: TwoFactorContact) {
        // fromCallable defers the provider call until subscription, and subscribeOn moves it to an
        // io thread, so the blocking call never runs on the caller's thread and a thrown exception
        // becomes onError instead of escaping.
        Single.fromCallable { twoFactorAuthProvider.saveContact(user, twoFactorContact) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<Unit> {

                override fun onSubscribe(d: Disposable) {
                    // onSubscribe runs synchronously on the thread that called saveContact, before
                    // the provider call starts, so observers see loading first; observeOn only
                    // moves onSuccess and onError to the main thread.
                    liveSaveContact.value = LoadableResource.loading()
                }

                override fun onSuccess(t: Unit) {
                    liveSaveContact.value = LoadableResource.success(t)
                }

                override fun onError(e: Throwable) {
                    liveSaveContact.value = LoadableResource.error(e)
                }
            })
    }

    /**
     * Success carries the provider's Boolean answer, so a false result arrives as success(false),
     * distinct from error, which only reports a thrown exception.
     */
    val liveVerifyContact = SingleLiveEvent<LoadableResource<Boolean>>()
    fun verifyContact(user: String, verificationCode: String) {
        Single.fromCallable { twoFactorAuthProvider.verifyContact(user, verificationCode) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<Boolean> {

                override fun onSubscribe(d: Disposable) {
                    liveVerifyContact.value = LoadableResource.loading()
                }

                override fun onSuccess(t: Boolean) {
                    liveVerifyContact.value = LoadableResource.success(t)
                }

                override fun onError(e: Throwable) {
                    liveVerifyContact.value = LoadableResource.error(e)
                }
            })
    }

    val liveResendCode = SingleLiveEvent<LoadableResource<Unit>>()
    /**
     * No cache check here: each call issues a new request and resets liveResendCode to loading.
     */
    fun resendCode(user: String) {
        Single.fromCallable { twoFactorAuthProvider.resendCode(user) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<Unit> {

                override fun onSubscribe(d: Disposable) {
                    liveResendCode.value = LoadableResource.loading()
                }

                override fun onSuccess(t: Unit) {
                    liveResendCode.value = LoadableResource.success(t)
                }

                override fun onError(e: Throwable) {
                    liveResendCode.value = LoadableResource.error(e)
                }
            })
    }

    val liveTwoFactorContact = SingleLiveEvent<LoadableResource<TwoFactorContact>>()
    /**
     * Returns the same field it updates, so a caller can observe the returned object directly;
     * when a fetch was just started it still holds loading on return.
     */
    fun getTwoFactorContact(
        user: String,
        forceRefresh: Boolean
    ): SingleLiveEvent<LoadableResource<TwoFactorContact>> {

        // Any existing value, including loading or error, counts as cached: a second call with
        // forceRefresh false while the first is in flight starts nothing and returns the field
        // still holding loading, and after a failure the error stays until a call passes
        // forceRefresh true.
        if (liveTwoFactorContact.value == null || forceRefresh) {
            Single.fromCallable {
                twoFactorAuthProvider.getTwoFactorContact(
                    user
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<TwoFactorContact> {

                    override fun onSubscribe(d: Disposable) {
                        liveTwoFactorContact.value = LoadableResource.loading()
                    }

                    override fun onSuccess(t: TwoFactorContact) {
                        liveTwoFactorContact.value = LoadableResource.success(t)
                    }

                    override fun onError(e: Throwable) {
                        liveTwoFactorContact.value = LoadableResource.error(e)
                    }
                })
        }

        return liveTwoFactorContact
    }

    val liveDeleteContact = SingleLiveEvent<LoadableResource<Unit>>()
    fun deleteContact(user: String, twoFactorContact: TwoFactorContact) {
        Single.fromCallable {
            // The second provider argument is always null here; only the user and the given
            // contact vary between calls.
            twoFactorAuthProvider.deleteContact(
                user,
                null,
                twoFactorContact
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<Unit> {

                override fun onSubscribe(d: Disposable) {
                    liveDeleteContact.value = LoadableResource.loading()
                }

                override fun onSuccess(t: Unit) {
                    liveDeleteContact.value = LoadableResource.success(t)
                }

                override fun onError(e: Throwable) {
                    liveDeleteContact.value = LoadableResource.error(e)
                }
            })
    }

    /**
     * Holds the string from getTOTPCode; the provider call takes no user argument, so the cached
     * value is not tied to any user.
     */
    val liveTotpKey = SingleLiveEvent<LoadableResource<String>>()
    fun getTotpKey(forceRefresh: Boolean): SingleLiveEvent<LoadableResource<String>> {

        // Same cache rule as getTwoFactorContact: only a null value or forceRefresh true starts a
        // fetch.
        if (liveTotpKey.value == null || forceRefresh) {
            Single.fromCallable { twoFactorAuthProvider.getTOTPCode() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<String> {

                    override fun onSubscribe(d: Disposable) {
                        liveTotpKey.value = LoadableResource.loading()
                    }

                    override fun onSuccess(t: String) {
                        liveTotpKey.value = LoadableResource.success(t)
                    }

                    override fun onError(e: Throwable) {
                        liveTotpKey.value = LoadableResource.error(e)
                    }
                })
        }

        return liveTotpKey
    }

    val liveSaveAndVerifyTOTP = SingleLiveEvent<LoadableResource<Boolean>>()
    /**
     * Sends the code and contact in one provider call; nothing here refreshes liveTwoFactorContact
     * or liveTotpKey afterwards, so readers of those fields need forceRefresh true to see changed
     * data.
     */
    fun saveAndVerifyTOTP(
        user: String,
        verificationCode: String,
        twoFactorContact: TwoFactorContact
    ) {

        Single.fromCallable {
            twoFactorAuthProvider.saveAndVerifyTOTP(
                user,
                verificationCode,
                twoFactorContact
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<Boolean> {

                override fun onSubscribe(d: Disposable) {
                    liveSaveAndVerifyTOTP.value = LoadableResource.loading()
                }

                override fun onSuccess(t: Boolean) {
                    liveSaveAndVerifyTOTP.value = LoadableResource.success(t)
                }

                override fun onError(e: Throwable) {
                    liveSaveAndVerifyTOTP.value = LoadableResource.error(e)
                }
            })
    }

    val liveRequiresTwoFactor = SingleLiveEvent<LoadableResource<Boolean>>()
    fun requiresTwoFactor(
        user: String,
        isLogin: Boolean,
        forceRefresh: Boolean
    ): SingleLiveEvent<LoadableResource<Boolean>> {

        // The cache ignores the arguments: once a value exists, a call with another user or
        // isLogin and forceRefresh false returns the earlier answer, e.g. a true computed for a
        // login check is returned again for a later non-login check.
        if (liveRequiresTwoFactor.value == null || forceRefresh) {
            Single.fromCallable {
                twoFactorAuthProvider.requiresTwoFactor(
                    user,
                    isLogin
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<Boolean> {

                    override fun onSubscribe(d: Disposable) {
                        liveRequiresTwoFactor.value = LoadableResource.loading()
                    }

                    override fun onSuccess(t: Boolean) {
                        liveRequiresTwoFactor.value = LoadableResource.success(t)
                    }

                    override fun onError(e: Throwable) {
                        liveRequiresTwoFactor.value = LoadableResource.error(e)
                    }
                })
        }

        return liveRequiresTwoFactor
    }

    val liveGetTwoFactorLoginMessage = SingleLiveEvent<LoadableResource<String>>()
    fun getTwoFactorLoginMessage(
        user: String,
        forceRefresh: Boolean
    ): SingleLiveEvent<LoadableResource<String>> {

        // Same argument-blind caching as requiresTwoFactor, so the message for a different user is
        // only fetched when forceRefresh is true or no value is held yet.
        if (liveGetTwoFactorLoginMessage.value == null || forceRefresh) {
            Single.fromCallable { twoFactorAuthProvider.getTwoFactorLoginMessage(user) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<String> {

                    override fun onSubscribe(d: Disposable) {
                        liveGetTwoFactorLoginMessage.value = LoadableResource.loading()
                    }

                    override fun onSuccess(t: String) {
                        liveGetTwoFactorLoginMessage.value = LoadableResource.success(t)
                    }

                    override fun onError(e: Throwable) {
                        liveGetTwoFactorLoginMessage.value = LoadableResource.error(e)
                    }
                })
        }

        return liveGetTwoFactorLoginMessage
    }
}

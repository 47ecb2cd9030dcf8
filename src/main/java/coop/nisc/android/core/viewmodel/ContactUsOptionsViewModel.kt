/*
 * Loads contact-us options for a list of accounts off the main thread and exposes the result as
 * LiveData carrying loading, success or error states. The public getter decides whether to reuse
 * the current LiveData or replace it and start a new load. The private loader builds a request
 * from the accounts, runs the model call on the io scheduler and posts each state on the main
 * thread. Callers must observe the returned instance, since a refresh swaps this field for a new
 * one.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.ContactUsOptionsModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ContactUsCab
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ContactUsOptionsViewModel : ViewModel() {

    /**
     * Replaced on each reload, so observers of an earlier instance receive no further updates.
     */
    var liveCoopContactUsOptions = MutableLiveData<LoadableResource<CoopContactUsOptions>>()

    var contactUsOptionsModel: ContactUsOptionsModel

    init {
        contactUsOptionsModel = SmartHubToothpick.injector.getInstance(ContactUsOptionsModel::class.java)
    }

    private fun getAllCoopContactUsOptions(accounts: ArrayList<Account>) {
        val contactUsCabUtilities = ContactUsCab.createFromCab(accounts)
        val single = Single.fromCallable {
            contactUsOptionsModel.getAllCoopContactUsOptions(contactUsCabUtilities)
        }

        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<CoopContactUsOptions> {
                    // Runs on the subscribing thread, not through observeOn, so setting value here
                    // requires the caller to be on the main thread.
                    override fun onSubscribe(d: Disposable) {
                        liveCoopContactUsOptions.value = LoadableResource.loading()
                    }

                    override fun onSuccess(data: CoopContactUsOptions) {
                        liveCoopContactUsOptions.value = LoadableResource.success(data)
                    }

                    override fun onError(error: Throwable) {
                        liveCoopContactUsOptions.value = LoadableResource.error(error)
                    }
                })
    }

    // Reuses the cached result unless nothing was loaded yet or a refresh is forced
    fun getAllCoopContactUsOptions(accounts: ArrayList<Account>,forceRefresh: Boolean): MutableLiveData<LoadableResource<CoopContactUsOptions>> {
        // An in-flight load already holds LOADING, which is non-null, so it is reused rather than
        // started twice.
        if (liveCoopContactUsOptions.value == null || forceRefresh) {
            liveCoopContactUsOptions = MutableLiveData()
            getAllCoopContactUsOptions(accounts)
        }
        return liveCoopContactUsOptions
    }

    /**
     * False before any load, and false once the state becomes success or error.
     */
    fun contactUsOptionsLoading(): Boolean = liveCoopContactUsOptions.value?.status == LoadableResource.Status.LOADING
}

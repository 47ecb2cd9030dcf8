/*
 * Fetches co-ops near a coordinate on the io scheduler and publishes each stage to liveCoopList as
 * a LoadableResource: loading, then the list or the error, delivered on the main thread.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.server.provider.CoopDetailProvider

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AutomaticCoopSearchViewModel : ViewModel() {
    var liveCoopList = MutableLiveData<LoadableResource<List<CoopDetail>>>()
    var coopProvider: CoopDetailProvider = SmartHubToothpick.getInjector().getInstance(CoopDetailProvider::class.java)

    fun getCoops(lat:Double, long:Double, page:Int) {
        // fromCallable defers the provider call until subscription; anything it throws reaches
        // onError instead of the caller.
        val single = Single.fromCallable { coopProvider.getCoopDetailsNearLocation(lat, long, page) }

        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<List<CoopDetail>> {
                    override fun onSubscribe(d: Disposable) {
                        // onSubscribe runs on the thread calling getCoops, before observeOn
                        // applies, and setValue requires the main thread, so getCoops must be
                        // called from it.
                        liveCoopList.setValue(LoadableResource.loading())
                    }

                    override fun onSuccess(coops: List<CoopDetail>) {
                        liveCoopList.setValue(LoadableResource.success(coops))
                    }

                    override fun onError(e: Throwable) {
                        liveCoopList.setValue(LoadableResource.error(e))

                    }
                })
    }
}

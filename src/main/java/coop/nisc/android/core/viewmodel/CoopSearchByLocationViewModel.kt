/*
 * Loads the cooperatives near a coordinate, one page at a time, and publishes the state of the
 * request through liveCoopList. getCoops runs the provider lookup on an IO thread and delivers the
 * result on the main thread. Each call moves the value to loading and then to success or error. If
 * calls overlap, whichever finishes last sets the final value.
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

class CoopSearchByLocationViewModel : ViewModel() {
    var liveCoopList = MutableLiveData<LoadableResource<List<CoopDetail>>>()
    var coopProvider: CoopDetailProvider = SmartHubToothpick.getInjector().getInstance(CoopDetailProvider::class.java)

    fun getCoops(lat: Double, lng: Double, page: Int) {
        Single.fromCallable {
            coopProvider.getCoopDetailsNearLocation(lat, lng, page)
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(object : SingleObserver<List<CoopDetail>> {
            override fun onSubscribe(d: Disposable) {
                // onSubscribe runs on the thread that called getCoops, before the lookup starts,
                // so getCoops must be called from the main thread for this direct value
                // assignment.
                liveCoopList.value = LoadableResource.loading()
            }

            override fun onSuccess(coops: List<CoopDetail>) {
                liveCoopList.value = LoadableResource.success(coops)
            }

            override fun onError(e: Throwable) {
                liveCoopList.value = LoadableResource.error(e)
            }
        })
    }
}

/*
 * Fetches nearby cash-payment locations and a barcode key through PayByCashProvider and publishes
 * each result as a LoadableResource in LiveData. Every request wraps the blocking provider call in
 * a Single that runs on the IO scheduler. Its observer runs on the main thread and posts loading,
 * then success or error. Screens observe the LiveData they get from the getters.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.paybycash.NearbyLocation
import coop.nisc.android.core.pojo.paybycash.NearbyLocationRequest
import coop.nisc.android.core.server.provider.PayByCashProvider
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PayByCashViewModel : ViewModel() {

    /**
     * Holds the last locations result; getNearbyLocations also uses it as a cache check.
     */
    private val storeLocationsLiveData = MutableLiveData<LoadableResource<ArrayList<NearbyLocation>>>()
    private val payByCashProvider =
        SmartHubToothpick.getInjector().getInstance(PayByCashProvider::class.java)

    fun getStoreLocationsLiveData(): MutableLiveData<LoadableResource<ArrayList<NearbyLocation>>> {
        return storeLocationsLiveData
    }

    fun getNearbyLocations(nearbyLocationRequest: NearbyLocationRequest, forceRefresh: Boolean): MutableLiveData<LoadableResource<ArrayList<NearbyLocation>>> {
        // Fetches only when nothing has been loaded yet or when forceRefresh is true. Otherwise
        // the stored value is returned unchanged, even if that value is an earlier error.
        if (storeLocationsLiveData.value == null || forceRefresh) {
            Single.fromCallable { payByCashProvider.getNearbyLocations(nearbyLocationRequest) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : SingleObserver<ArrayList<NearbyLocation>> {
                        override fun onSubscribe(d: Disposable) {
                            // onSubscribe fires before the call starts, so observers see loading
                            // first.
                            storeLocationsLiveData.value = LoadableResource.loading()
                        }

                        override fun onSuccess(nearbyLocations: ArrayList<NearbyLocation>) {
                            storeLocationsLiveData.value = LoadableResource.success(nearbyLocations)
                        }

                        override fun onError(throwable: Throwable) {
                            storeLocationsLiveData.value = LoadableResource.error(throwable)
                        }
                    })
        }

        return storeLocationsLiveData
    }

    /**
     * Nothing is returned; the result arrives only through getBarCodeLiveData. Every call fetches
     * again.
     */
    fun generateBarcodeKey(accountNumber: String) {
        Single.fromCallable { payByCashProvider.generateBarcodeKey(accountNumber) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<String> {
                    override fun onSubscribe(d: Disposable) {
                        barCodeLiveData.value = LoadableResource.loading()
                    }

                    override fun onSuccess(barcode: String) {
                        barCodeLiveData.value = LoadableResource.success(barcode)
                    }

                    override fun onError(throwable: Throwable) {
                        barCodeLiveData.value = LoadableResource.error(throwable)
                    }
                })
    }

    /**
     * This initializer runs when the object is built, so it is set before generateBarcodeKey can
     * be called.
     */
    private val barCodeLiveData = MutableLiveData<LoadableResource<String>>()

    fun getBarCodeLiveData() = barCodeLiveData
}

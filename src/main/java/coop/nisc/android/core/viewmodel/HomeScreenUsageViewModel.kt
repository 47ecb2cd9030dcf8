/*
 * Loads home-screen usage for one account, service location and industry off the main thread and
 * publishes each stage as a LoadableResource on liveHomeScreenUsage. Every call to
 * getHomeScreenUsage starts a new fetch, with no check of the current value here, and
 * homeScreenUsageLoading reads the latest published status.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.ViewModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.retrievalmodel.HomeScreenUsageRetrievalModel
import coop.nisc.android.core.pojo.usage.HomeScreenUsage
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HomeScreenUsageViewModel : ViewModel() {
    private val homeScreenUsageRetrievalModel: HomeScreenUsageRetrievalModel =
        SmartHubToothpick.getInjector().getInstance(HomeScreenUsageRetrievalModel::class.java)

    val liveHomeScreenUsage = SingleLiveEvent<LoadableResource<HomeScreenUsage>>()

    /**
     * forceRefresh comes before the required parameters, so a caller can keep its false default
     * only by passing the others as named arguments; the flag is passed on unchanged to the
     * retrieval model.
     */
    fun getHomeScreenUsage(
        forceRefresh: Boolean = false,
        accountId: String,
        serviceLocation: String,
        industry: String
    ) {
        Single.fromCallable {
            homeScreenUsageRetrievalModel.getHomeScreenUsageByAccountServiceLocationAndIndustry(
                forceRefresh,
                accountId,
                serviceLocation,
                industry
            )
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(
            object : SingleObserver<HomeScreenUsage> {
                override fun onError(throwable: Throwable) {
                    liveHomeScreenUsage.value = LoadableResource.error(throwable)
                }

                // onSubscribe fires during subscribeWith, before the fetch runs on the io
                // scheduler, so loading is published first and is later replaced by success or
                // error on the main thread.
                override fun onSubscribe(d: Disposable) {
                    liveHomeScreenUsage.value = LoadableResource.loading()
                }

                override fun onSuccess(value: HomeScreenUsage) {
                    liveHomeScreenUsage.value = LoadableResource.success(value)
                }
            }
        )
    }

    /**
     * Returns false when nothing has been published yet, because a null status never equals
     * LOADING.
     */
    fun homeScreenUsageLoading(): Boolean {
        return liveHomeScreenUsage.value?.status == LoadableResource.Status.LOADING
    }
}

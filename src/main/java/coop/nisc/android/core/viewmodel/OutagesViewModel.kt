/*
 * Loads outages and dispatch comments through ConvergedContactUsProvider on an RxJava IO thread
 * and publishes loading, success or error to LiveData on the main thread. Both public calls go
 * through load, which sets loading on the calling thread before it subscribes.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.pojo.outage.DispatchComment
import coop.nisc.android.core.pojo.outage.OutageContainer
import coop.nisc.android.core.server.provider.ConvergedContactUsProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The member's outages and the dispatch comments of one outage, from the outage service. */
class OutagesViewModel : ViewModel() {

    private val provider = SmartHubToothpick.injector.getInstance(ConvergedContactUsProvider::class.java)

    val liveOutages = MutableLiveData<LoadableResource<OutageContainer>>()
    val liveDispatchComments = MutableLiveData<LoadableResource<ArrayList<DispatchComment>>>()

    private val accountRetrievalModel = SmartHubToothpick.injector.getInstance(AccountRetrievalModel::class.java)

    fun getOutages() = load(liveOutages) {
        // The account lookup passes false for all three flags and no filters. A null account list
        // becomes an empty list, not an error.
        provider.getAllOutages(ArrayList(accountRetrievalModel.getAccounts(false, false, false, null, null).accounts ?: emptyList()))
    }

    fun getDispatchComments(outageId: String) = load(liveDispatchComments) { provider.getDispatchComments(outageId) }

    private fun <T : Any> load(live: MutableLiveData<LoadableResource<T>>, call: () -> T) {
        live.value = LoadableResource.loading()
        // fromCallable runs call on an io thread, and observeOn brings the result back so value
        // can be set directly. An exception thrown by call reaches the error consumer and becomes
        // an error resource.
        Single.fromCallable(call).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ live.value = LoadableResource.success(it) }, { live.value = LoadableResource.error(it) })
    }
}

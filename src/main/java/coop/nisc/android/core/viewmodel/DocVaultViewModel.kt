package coop.nisc.android.core.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.VaultDocument
import coop.nisc.android.core.server.provider.DocVaultProvider
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Each document list and the thumbnail live in one LiveData for the whole ViewModel, so observers
 * survive configuration changes and share the latest result.
 */
class DocVaultViewModel : ViewModel() {
    private val docVaultProivder: DocVaultProvider = SmartHubToothpick.getInjector().getInstance(DocVaultProvider::class.java)

    val liveCompanyDocuments = MutableLiveData<LoadableResource<ArrayList<VaultDocument>>>()
    val liveAccountDocuments = MutableLiveData<LoadableResource<ArrayList<VaultDocument>>>()
    val liveThumbnail = MutableLiveData<LoadableResource<Bitmap>>()

    /**
     * Retrieves company documents
     *
     * @param forceRefresh - true will always fetch documents from the server,
     * false will only fetch from server if liveCompanyDocuments doesn't have a value
     * @return LiveData that hold an ArrayList<VaultDocument>
     */
    fun getCompanyDocuments(forceRefresh: Boolean): MutableLiveData<LoadableResource<ArrayList<VaultDocument>>> {
        // A request is skipped only when a value, even a loading or error state, is already
        // present and forceRefresh is false; a previous error is not retried without forceRefresh.
        if (liveCompanyDocuments.value == null || forceRefresh) {
            // fromCallable defers the provider call until subscription, and subscribeOn(io) keeps
            // the network work off the main thread.
            Single.fromCallable {
                docVaultProivder.getCompanyDocuments()
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(
                object : SingleObserver<ArrayList<VaultDocument>> {
                    override fun onError(throwable: Throwable) {
                        liveCompanyDocuments.value = LoadableResource.error(throwable)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // onSubscribe runs on the subscribing thread, not the main thread, so this
                        // setValue needs the caller to be on the main thread, as LiveData
                        // requires.
                        liveCompanyDocuments.value = LoadableResource.loading()
                    }

                    override fun onSuccess(value: ArrayList<VaultDocument>) {
                        liveCompanyDocuments.value = LoadableResource.success(value)
                    }
                })
        }
        return liveCompanyDocuments
    }

    /**
     * Retrieves account documents
     *
     * @param forceRefresh - true will always fetch documents from the server,
     * false will only fetch from server if liveAccountDocuments doesn't have a value
     * @return LiveData that hold an ArrayList<VaultDocument>
     */
    fun getAccountDocuments(customerNumber: String, accountNumber: String, forceRefresh: Boolean): MutableLiveData<LoadableResource<ArrayList<VaultDocument>>> {
        // The cached value is not tied to customerNumber or accountNumber, so asking for another
        // account without forceRefresh returns the earlier account's documents.
        if (liveAccountDocuments.value == null || forceRefresh) {
            Single.fromCallable {
                docVaultProivder.getAccountDocuments(customerNumber, accountNumber)
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(
                object : SingleObserver<ArrayList<VaultDocument>> {
                    override fun onError(throwable: Throwable) {
                        liveAccountDocuments.value = LoadableResource.error(throwable)
                    }

                    override fun onSubscribe(d: Disposable) {
                        liveAccountDocuments.value = LoadableResource.loading()
                    }

                    override fun onSuccess(value: ArrayList<VaultDocument>) {
                        liveAccountDocuments.value = LoadableResource.success(value)
                    }
                })
        }
        return liveAccountDocuments
    }

    /**
     * Retrieves the thumbnail of the given document
     *
     * @param vaultDocument - document that we want the thumbnail for
     * @param forceRefresh - true will always fetch documents from the server,
     * false will only fetch from server if liveThumbnail doesn't have a value
     * @return LiveData that holds a Bitmap
     */
    fun getThumbnail(vaultDocument: VaultDocument, forceRefresh: Boolean): MutableLiveData<LoadableResource<Bitmap>> {
        // The cached bitmap is not tied to vaultDocument, so asking for a different document needs
        // forceRefresh to get its own thumbnail.
        if (liveThumbnail.value == null || forceRefresh) {
            Single.fromCallable<Bitmap> {
                docVaultProivder.getThumbNail(vaultDocument)
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(
                object : SingleObserver<Bitmap> {
                    override fun onError(throwable: Throwable) {
                        liveThumbnail.value = LoadableResource.error(throwable)
                    }

                    override fun onSubscribe(d: Disposable) {
                        liveThumbnail.value = LoadableResource.loading()
                    }

                    override fun onSuccess(value: Bitmap) {
                        liveThumbnail.value = LoadableResource.success(value)
                    }
                })
        }
        return liveThumbnail
    }
}

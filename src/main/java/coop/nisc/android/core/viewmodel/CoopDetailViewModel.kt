/*
 * Refreshes the current service provider's co-op details through the repository and publishes
 * loading, then success or error, on one event object. viewModelScope runs on the main thread, so
 * the event's value is set directly throughout.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.repository.coop.CoopDetailRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** Downloads the chosen co-op's details (names, addresses, features) and tells once how it went. */
class CoopDetailViewModel : ViewModel() {

    private val coopDetailRepository = SmartHubToothpick.injector.getInstance(CoopDetailRepository::class.java)

    /**
     * Renames the JVM getter so it does not clash with getCoopDetailsDownloadedEvent below, which
     * returns the same object typed as read-only LiveData.
     */
    @get:JvmName("coopDetailsDownloadedEventProperty")
    val coopDetailsDownloadedEvent = SingleLiveEvent<LoadableResource<CoopDetail>>()

    fun getCoopDetailsDownloadedEvent(): LiveData<LoadableResource<CoopDetail>> = coopDetailsDownloadedEvent

    fun downloadCoopDetails() {
        // Loading is published before the coroutine starts, so observers see it first.
        coopDetailsDownloadedEvent.value = LoadableResource.loading()
        viewModelScope.launch {
            try {
                coopDetailsDownloadedEvent.value = LoadableResource.success(coopDetailRepository.refreshForCurrentServiceProvider())
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that clearing the ViewModel ends the coroutine
                // without publishing an error.
                throw e
            } catch (e: Exception) {
                // Any other failure becomes an error resource.
                coopDetailsDownloadedEvent.value = LoadableResource.error(e)
            }
        }
    }
}

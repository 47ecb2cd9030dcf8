/*
 * Tracks a usage prefetch for its callers by queuing work on UsageFetchService for one location or
 * TouUsageFetchService for a list, recording a started/completed status, and posting bus events
 * when the fetch finishes or TOU readings arrive. A per-location map remembers which locations
 * were already fetched. The status moves from null to STARTED when work is queued or marked
 * started, and to COMPLETED when finished. resetUsageFetch returns everything to null and cancels
 * both services' jobs.
 */
package coop.nisc.android.core.pojo.utility

import android.content.Context
import android.content.Intent

import com.squareup.otto.Bus

import coop.nisc.android.core.event.usage.PrefetchCompletedEvent
import coop.nisc.android.core.event.usage.TouDataReceivedEvent
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.server.service.TouUsageFetchService
import coop.nisc.android.core.server.service.UsageFetchService

import javax.inject.Inject

class UsageFetchManager @Inject constructor(private val context: Context, private val bus: Bus) {

    /**
     * Keyed by the location's serviceLocationId.serviceLocation string. Only true is ever stored,
     * and a missing key counts as not fetched.
     */
    private var locationPreFetchMap: HashMap<String, Boolean> = HashMap()

    /**
     * Null means no fetch since construction or the last reset, so hasUsageFetchStarted checks for
     * null rather than STARTED.
     */
    private var status: Status? = null

    fun startUsageFetchForLocation(forceRefresh: Boolean, serviceLocation: ServiceLocation) {
        Logger.v(UsageFetchManager::class.java, "UsageFetchService for a location has started.")

        status = Status.STARTED

        UsageFetchService.enqueueWork(
            context,
            Intent(context, UsageFetchService::class.java)
                .setAction("coop.nisc.android.core.intent.action.ACTION_START_USAGE_FETCH")
                .putExtra("coop.nisc.android.core.ServiceLocation", serviceLocation)
                .putExtra("coop.nisc.android.core.ForceRefresh", forceRefresh)
        )
    }

    fun startTouUsageFetch(serviceLocations: List<ServiceLocation>, forceRefresh: Boolean) {
        Logger.v(UsageFetchManager::class.java, "TouUsageFetchService has started.")

        status = Status.STARTED

        val intent = Intent(context, TouUsageFetchService::class.java)

        intent.apply {
            // The list is copied into an ArrayList because putParcelableArrayListExtra only
            // accepts ArrayList.
            putParcelableArrayListExtra("serviceLocations", ArrayList(serviceLocations))
            putExtra("coop.nisc.android.core.ForceRefresh", forceRefresh)
        }.also {
            TouUsageFetchService.enqueueWork(context, it)
        }
    }

    fun resetUsageFetch() {
        locationPreFetchMap.clear()
        status = null
        UsageFetchService.cancelJob()
        TouUsageFetchService.cancelJob()
    }

    fun isUsageFetchComplete(): Boolean = status == Status.COMPLETED
    fun hasUsageFetchStarted(): Boolean = status != null
    fun setUsageFetchStarted() {
        status = Status.STARTED
    }

    fun setUsageFetchComplete() {
        status = Status.COMPLETED
        bus.post(PrefetchCompletedEvent())
        Logger.v(UsageFetchManager::class.java, "UsageFetchService has completed.")
    }

    /**
     * Ends in the same COMPLETED state and posts the same PrefetchCompletedEvent as
     * setUsageFetchComplete. Only the log message differs, so bus listeners cannot tell the two
     * endings apart.
     */
    fun stopUsageFetchDueToThreshold() {
        status = Status.COMPLETED
        bus.post(PrefetchCompletedEvent())
        Logger.v(UsageFetchManager::class.java, "UsageFetchService has stopped early due to threshold.")
    }

    fun notifyTouReadings(summaries: List<MeterLocationReadingSummary>, request: TouReadingRequest) {
        bus.post(TouDataReceivedEvent(request, summaries))
    }

    fun setLocationFetched(serviceLocation: ServiceLocation) {
        locationPreFetchMap[serviceLocation.serviceLocationId.serviceLocation] = true
    }

    fun hasLocationAlreadyBeenFetched(serviceLocation: ServiceLocation): Boolean {
        return locationPreFetchMap[serviceLocation.serviceLocationId.serviceLocation] ?: false
    }

    private enum class Status {
        STARTED,
        COMPLETED
    }
}

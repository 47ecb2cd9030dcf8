/*
 * Work arrives through enqueueWork; onHandleWork reads the service location and force-refresh
 * flag, runs fetch on the IO dispatcher while blocking the worker thread, then marks the fetch as
 * complete in UsageFetchManager. fetch asks the database provider for the time range to load,
 * requests yearly kWh readings for it from the server provider, stores them locally and marks the
 * location as fetched. The injected providers are set in onCreate by AbstractJobIntentService
 * before any work is handled.
 */
package coop.nisc.android.core.server.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.utility.UsageFetchManager
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider
import coop.nisc.android.core.server.provider.ServerIntervalReadingProvider
import coop.nisc.android.core.util.UtilDate
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** Prefetches a service location's yearly (per billing period) readings into the device database. */
class UsageFetchService : AbstractJobIntentService() {
    companion object {
        /**
         * Shared by every run: each onHandleWork replaces it with its own launch, so cancelJob
         * cancels only the fetch currently running.
         */
        var job: Job = Job()

        fun enqueueWork(context: Context, work: Intent) {
            // JobIntentService needs the same job id for every enqueue of this class.
            JobIntentService.enqueueWork(context, UsageFetchService::class.java, 18, work)
        }

        fun cancelJob() {
            job.cancel()
        }
    }

    @Inject
    lateinit var intervalReadingProvider: DatabaseIntervalReadingProvider
    @Inject
    lateinit var serverReadingProvider: ServerIntervalReadingProvider
    @Inject
    lateinit var usageFetchManager: UsageFetchManager

    override fun onHandleWork(intent: Intent) {
        val serviceLocation = intent.getParcelableExtra<ServiceLocation>("coop.nisc.android.core.ServiceLocation") ?: return
        val forceRefresh = intent.getBooleanExtra("coop.nisc.android.core.ForceRefresh", false)
        runBlocking {
            job = launch(Dispatchers.IO) { fetch(serviceLocation, forceRefresh) }
            job.join()
        }
        // Reached whether fetch succeeded, failed or was cancelled.
        usageFetchManager.setUsageFetchComplete()
    }

    internal suspend fun fetch(serviceLocation: ServiceLocation, forceRefresh: Boolean) {
        val location = serviceLocation.serviceLocationId.serviceLocation
        try {
            val range = intervalReadingProvider.getStartAndEndTime(forceRefresh, location, UnitsOfMeasure.KWH, false)
            val request = IntervalReadingRequest(serviceLocation.accountNumber.toString(), location, arrayListOf(),
                range.first, range.second, ViewType.Year, UnitsOfMeasure.KWH)
            val readings = serverReadingProvider.getReadings(request)
            // An empty answer skips the insert, but the location is still marked as fetched.
            if (readings.isNotEmpty()) {
                intervalReadingProvider.insertReadings(request, readings, UtilDate.getServerTimeInMillis())
            }
            usageFetchManager.setLocationFetched(serviceLocation)
        } catch (e: Exception) {
            // Errors stay here, so setLocationFetched is skipped but the service carries on.
            Logger.w(UsageFetchService::class.java, "Error thrown when prefetching readings", e)
        }
    }
}

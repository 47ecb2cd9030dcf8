/*
 * Fetches time-of-use electricity readings from the server for each service location in the work
 * intent, then stores them, notifies listeners and refreshes net meter data. onHandleWork cancels
 * any still-active fetch held in the shared companion job and launches startFetch on the IO
 * dispatcher as the new job. It blocks until that job finishes, then calls updateNetMeters.
 * startFetch checks the coop configuration, builds one yearly request per meter and passes it to
 * handleRequest, which launches storing and notifying with the companion job as their parent.
 * handleResponse logs failures and can chain one monthly follow-up request.
 */
package coop.nisc.android.core.server.service

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import coop.nisc.android.core.comparator.BillingPeriodComparator
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.model.UsageNetMeterSubscriber
import coop.nisc.android.core.model.modelcontroller.NetMeterModelController
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.Interval
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.pojo.reading.TouReadingResponse
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.pojo.utility.UsageFetchManager
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider
import coop.nisc.android.core.server.provider.DatabaseTouReadingProvider
import coop.nisc.android.core.server.provider.ServerIntervalReadingProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilVersion

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class TouUsageFetchService : AbstractJobIntentService() {
    companion object {
        /**
         * Shared by every instance of the service, so a new work item or cancelJob can cancel the
         * fetch still running; it starts as an active Job, so the first onHandleWork cancels it
         * before replacing it.
         */
        var job: Job = Job()

        fun enqueueWork(context: Context, work: Intent) {
            // JobIntentService needs the same job ID for every enqueue of one service class.
            JobIntentService.enqueueWork(context, TouUsageFetchService::class.java, 19, work)
        }

        fun cancelJob() {
            job.cancel()
        }
    }

    @Inject
    lateinit var intervalReadingProvider: DatabaseIntervalReadingProvider
    @Inject
    lateinit var touReadingProvider: DatabaseTouReadingProvider
    @Inject
    lateinit var serverReadingProvider: ServerIntervalReadingProvider
    @Inject
    lateinit var usageFetchManager: UsageFetchManager
    @Inject
    lateinit var configurationManager: ConfigurationManager
    @Inject
    lateinit var preferenceManager: PreferenceManager
    @Inject
    lateinit var netMeterModelController: NetMeterModelController

    override fun onHandleWork(intent: Intent) {
        // A missing extra gives an empty list, so startFetch fetches nothing.
        val serviceLocations = intent.getParcelableArrayListExtra<ServiceLocation>(
                "serviceLocations") ?: ArrayList()

        val forceRefresh = intent.getBooleanExtra("coop.nisc.android.core.ForceRefresh", false)
        // Blocking the worker thread here keeps the work item open until the fetch job completes.
        runBlocking {
            if (job.isActive) {
                cancelJob()
            }
            job = launch(Dispatchers.IO) {
                startFetch(serviceLocations, forceRefresh)
            }
            job.join()
            // Runs once join returns, which also happens when the job was cancelled.
            updateNetMeters()
        }
    }

    internal suspend fun startFetch(serviceLocations: List<ServiceLocation>, forceRefresh: Boolean) {
        // A null configuration, or one with neither MDM nor physical TOU, ends the fetch before
        // any server call.
        if (!isTouAvailable(configurationManager.coopConfiguration)) {
            return
        }
        for (serviceLocation in serviceLocations) {
            try {
                // The pair's first and second values are the start and end times used both for
                // billing periods and for every request of this location.
                val timeRange = intervalReadingProvider.getStartAndEndTime(forceRefresh,
                        serviceLocation.serviceLocationId.serviceLocation, UnitsOfMeasure.KWH, true)
                val meters = intervalReadingProvider
                        .getMetersForServiceLocation(serviceLocation.meterNumbersToExternalMeterBaseIds
                                .values.toList(), Industry.ELECTRIC)
                // Sorted once per location and shared by each meter's request.
                val billingPeriods = ArrayList(intervalReadingProvider.getBillingPeriodsInTimeRange(
                        meters.map { it.meterNumber }, UnitsOfMeasure.KWH, Industry.ELECTRIC,
                        timeRange.first.toLong(), timeRange.second.toLong())).sortedWith(BillingPeriodComparator())
                meters.forEach {
                    // Meters without an ID are skipped; each remaining meter gets its own request
                    // listing only its ID.
                    val meterId = it.meterId ?: return@forEach
                    val request = TouReadingRequest(
                            serviceLocation.accountNumber.toString(),
                            serviceLocation.serviceLocationId.serviceLocation,
                            arrayListOf(meterId),
                            timeRange.first.toLong(),
                            timeRange.second.toLong(),
                            ViewType.Year,
                            billingPeriods
                    )
                    handleRequest(request)
                }
            } catch (e: DataProviderException) {
                Logger.w(TouUsageFetchService::class.java,
                        "Error thrown when fetching tou readings", e)
            }
        }
    }

    /**
     * Server, store and notify failures are all caught here and turned into a TouReadingResponse
     * carrying the exception, so one bad meter never stops the loop in startFetch.
     */
    private suspend fun handleRequest(request: TouReadingRequest) {
        try {
            val responseInfo = serverReadingProvider.getTouReadings(request)
            try {
                if (!responseInfo.isNullOrEmpty()) {
                    // Storing and notifying run as separate coroutines, each catching its own
                    // errors, so a failed store does not block the notification and the reverse.
                    CoroutineScope(Dispatchers.IO).launch(job) {
                        try {
                            touReadingProvider.storeTouReadings(request, responseInfo)
                        } catch (e: Exception) {
                            Logger.w(TouUsageFetchService::class.java,
                                    "Error thrown when storing tou readings", e)
                        }
                    }
                    CoroutineScope(Dispatchers.IO).launch(job) {
                        try {
                            usageFetchManager.notifyTouReadings(responseInfo, request)
                        } catch (e: Exception) {
                            Logger.w(TouUsageFetchService::class.java,
                                    "Error thrown when notifying tou readings", e)
                        }
                    }
                }
                // Passing false and null means this path only logs; an empty or null server
                // response still counts as success.
                handleResponse(TouReadingResponse(request, null), false, null)
            } catch (e: Exception) {
                handleResponse(TouReadingResponse(request, e), false, null)
            }
        } catch (e: Exception) {
            handleResponse(TouReadingResponse(request, e), false, null)
        }
    }

    /**
     * A yearly request with an interval and hasIntervals true becomes a Month request with an
     * empty meter list spanning interval.start to interval.end, keeping the billing periods; since
     * Month requests are excluded, chaining stops after one level.
     */
    internal suspend fun handleResponse(response: TouReadingResponse, hasIntervals: Boolean, interval: Interval?) {
        val request = response.request
        if (response.exception != null) {
            Logger.w(UsageFetchService::class.java, "Error" +
                    " thrown when fetching tou readings", response.exception!!)
        } else if (hasIntervals && interval != null &&
                request.viewType != ViewType.Month) {
            // Follow up with a monthly request covering the given interval
            val newRequest = TouReadingRequest(
                    request.accountNumber,
                    request.serviceLocationNumber,
                    ArrayList(),
                    interval.start,
                    interval.end,
                    ViewType.Month,
                    request.billingPeriods
            )
            handleRequest(newRequest)
        }
    }

    private fun isTouAvailable(configuration: CoopConfiguration?): Boolean {
        if (configuration == null) {
            Logger.e(TouUsageFetchService::class.java,
                    "Coop configuration was null so unable to determine if tou is available")
            return false
        }

        // Either source alone is enough to enable the fetch.
        return isMdmAvailable(configuration) || hasPhysicalTou(configuration)
    }

    private fun isMdmAvailable(configuration: CoopConfiguration): Boolean {
        return configuration.availableSystems.contains("MDM")
    }

    private fun hasPhysicalTou(configuration: CoopConfiguration): Boolean {
        // Both the CIS version check and the physical time-of-use setting must hold.
        return UtilVersion.isAtLeast("2.49", "CIS", configuration) &&
                configuration.settings.usePhysicalTimeOfUse
    }

    private fun updateNetMeters() {
        // A missing email becomes an empty string rather than null.
        val email = preferenceManager.providerPreferences.getString("email", "") ?: ""
        val parameters = NetMeterModelController.Parameters(email)
        // Results go to the subscriber; onHandleWork does not wait for them.
        netMeterModelController.getFlowable(parameters)
                .subscribeWith(UsageNetMeterSubscriber())
    }
}

/*
 * Returns interval readings for a request as nested maps keyed by meter, rate type, flow direction
 * and an integer key, serving them from the local database when it is current and refreshing that
 * database from the server otherwise. getReadings loads the flow-direction preference, then either
 * goes straight to refreshDatabaseAndGetReadings or first lets getFromDatabase check each meter's
 * stored state. Both paths end in databaseProvider.getSummarizedReadings, so the returned map
 * always comes from the database and the server only feeds it. getBillingPeriods is a separate
 * database lookup.
 */
package coop.nisc.android.core.model

import android.content.Context
import android.content.SharedPreferences

import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.meter.UsagePreferences
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider
import coop.nisc.android.core.server.provider.ServerIntervalReadingProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilNetwork

import javax.inject.Inject

class IntervalReadingRetrievalModel @Inject constructor(
    private val context: Context,
    private val databaseProvider: DatabaseIntervalReadingProvider,
    private val serverProvider: ServerIntervalReadingProvider,
    private val sharedPreferences: SharedPreferences
) {

    /**
     * forceRefresh true skips the staleness check and so needs a network connection; flow
     * directions are read from preferences on every call, so a changed preference applies to the
     * next call.
     */
    suspend fun getReadings(request: IntervalReadingRequest, forceRefresh: Boolean = false): HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>> {
        val flowDirections = UsagePreferences.load(sharedPreferences).flowDirections

        return if (forceRefresh) {
            refreshDatabaseAndGetReadings(request, flowDirections)
        } else {
            getFromDatabase(request, flowDirections)
        }
    }

    /**
     * meters must not be empty, because first() throws on an empty list; units of measure and
     * industry come from the first meter only and are applied to every meter number.
     */
    suspend fun getBillingPeriods(meters: List<Meter>): List<BillingPeriod> {
        val meterNumbers = meters.map { it.meterNumber }

        return databaseProvider.getBillingPeriods(
            meterNumbers,
            meters.first().unitsOfMeasure,
            meters.first().industry
        )
    }

    private suspend fun getFromDatabase(intervalReadingRequest: IntervalReadingRequest, flowDirections: ArrayList<FlowDirection>): HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>> {
        val readingsInDatabase = databaseProvider.hasReadings(intervalReadingRequest)

        // Meters without stored readings, or whose stored readings are out of date, need a server refresh
        val meterIdsForRefresh = arrayListOf<MeterId>()

        // The list only decides whether to refresh: one missing or stale meter sends the whole
        // request to the server, not just that meter.
        readingsInDatabase.forEach {
            if (!it.value) {
                meterIdsForRefresh.add(it.key)
            } else {
                // A null time difference falls back to 1 and so counts as stale; only a value of 0
                // or below keeps the stored readings.
                val timeDifference = databaseProvider.getTimeDifferenceForRequest(
                    intervalReadingRequest.serviceLocationNumber,
                    it.key.meterNumber,
                    intervalReadingRequest.viewType,
                    intervalReadingRequest.endDate
                ) ?: 1

                if (timeDifference > 0) {
                    meterIdsForRefresh.add(it.key)
                }
            }
        }

        return if (meterIdsForRefresh.isNotEmpty()) {
            refreshDatabaseAndGetReadings(intervalReadingRequest, flowDirections)
        } else {
            databaseProvider.getSummarizedReadings(intervalReadingRequest, flowDirections)
        }
    }

    private suspend fun refreshDatabaseAndGetReadings(
        intervalReadingRequest: IntervalReadingRequest,
        flowDirections: ArrayList<FlowDirection>
    ): HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>> {
        // Without a connection this logs and throws a DataProviderException with code 400, which
        // reaches callers of getReadings.
        if (!UtilNetwork.networkConnectionAvailable(context)) {
            val exception = DataProviderException(
                "There is no internet connection.",
                400
            )
            Logger.e(IntervalReadingRetrievalModel::class.java, exception.message, exception)
            throw exception
        }

        val readings = serverProvider.getReadings(intervalReadingRequest)

        // An empty server result leaves the database untouched, and the summary below returns
        // whatever was stored before.
        if (readings.isNotEmpty()) {
            val serverTimeInMillis = UtilDate.getServerTimeInMillis()
            databaseProvider.insertReadings(intervalReadingRequest, readings, serverTimeInMillis)
        }

        return databaseProvider.getSummarizedReadings(intervalReadingRequest, flowDirections)
    }
}

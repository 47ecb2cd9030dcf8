/*
 * Declares the local store of interval readings as suspend functions, plus default blocking
 * wrappers that run them inside runBlocking. Readings are keyed by MeterId, and reads narrow by
 * meter numbers, units of measure, industry, flow direction or time range. The blocking
 * getReadings, getMaxEndTimeForRequest and insertReadingsBlocking are built on the suspend
 * getReadings, getMeterMaxEndTime and insertReadings, so implementations need not override them.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.PresentmentProfile
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import kotlinx.coroutines.runBlocking

/** The interval readings, meters and presentment profiles kept on the device. */
interface DatabaseIntervalReadingProvider {

    suspend fun deleteAllReadings()

    /**
     * Has no default body, unlike the other blocking forms, so every implementation must supply
     * it.
     */
    @Deprecated("Use the suspend fun deleteAllReadings")
    fun deleteAllReadingsBlocking()

    suspend fun getBillingPeriods(meterNumbers: List<String>, unitsOfMeasure: UnitsOfMeasure, industry: Industry?): List<BillingPeriod>

    /**
     * Same filters as getBillingPeriods, bounded by a start and an end time.
     */
    suspend fun getBillingPeriodsInTimeRange(
        meterNumbers: List<String>,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry?,
        start: Long,
        end: Long,
    ): List<BillingPeriod>

    /**
     * A single nullable period rather than a list, so callers must handle the case where none
     * comes back.
     */
    suspend fun getUnbilledBillingPeriod(meterNumbers: List<String>, unitsOfMeasure: UnitsOfMeasure, industry: Industry?): BillingPeriod?

    suspend fun getFlowDirections(meterId: MeterId): List<FlowDirection>

    /**
     * Null rather than zero when nothing is stored; getMaxEndTimeForRequest turns that null into
     * 0.
     */
    suspend fun getMeterMaxEndTime(serviceLocationNumber: String, meterNumber: String, viewType: ViewType): Long?

    suspend fun getMetersForServiceLocation(externalBaseIds: List<String>, industry: Industry?): ArrayList<Meter>

    /**
     * Both the keys and the values of the map are nullable, so lookups must allow for null.
     */
    suspend fun getPresentmentProfileMap(serviceLocationNumber: String): HashMap<String?, PresentmentProfile?>

    /**
     * Returns one summary per MeterId for the given directions; the blocking getReadings merges
     * these into one.
     */
    suspend fun getReadings(request: IntervalReadingRequest, directions: List<FlowDirection>): Map<MeterId, MeterLocationReadingSummary>

    /**
     * Returns the range as a Pair of start and end.
     */
    suspend fun getStartAndEndTime(forceRefresh: Boolean, serviceLocationNumber: String, uom: UnitsOfMeasure, isToUFetch: Boolean): Pair<Long, Long>

    /**
     * Nests results by meter, then rate type, then flow direction, then an Int key to each Read.
     */
    suspend fun getSummarizedReadings(
        request: IntervalReadingRequest,
        flowDirections: ArrayList<FlowDirection>,
    ): HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>

    /**
     * Returns a nullable Int, which callers must check before use.
     */
    suspend fun getTimeDifferenceForRequest(serviceLocationNumber: String, meterNumber: String, viewType: ViewType, endDate: Long): Int?

    suspend fun hasReadings(request: IntervalReadingRequest): HashMap<MeterId, Boolean>

    /**
     * The timestamp is stored with the rows; insertReadingsBlocking passes it through unchanged.
     */
    suspend fun insertReadings(request: IntervalReadingRequest, summaries: List<MeterLocationReadingSummary>, timestamp: Long)

    /**
     * Takes meter numbers as Strings, the same form getBillingPeriods uses.
     */
    suspend fun markNetMeters(meterNumbers: List<String>)

    // Blocking forms for the Java job service, which runs off the main thread.

    /** The stored readings of the request in one flow direction, all meters in one summary; null when none. */
    fun getReadings(request: IntervalReadingRequest, direction: FlowDirection): MeterLocationReadingSummary? = runBlocking {
        // Asks the suspend overload for this one direction only, so each value is one meter's
        // summary in that direction.
        val summaries = getReadings(request, listOf(direction)).values
        // The merged summary uses the first summary's meterLocation and concatenates every meter's
        // readings in map iteration order; an empty map gives null. Example: two meters with 3 and
        // 5 readings give one summary of 8 readings under the first meter's location.
        summaries.firstOrNull()?.let { MeterLocationReadingSummary(it.meterLocation, ArrayList(summaries.flatMap { s -> s.readings })) }
    }

    /** The latest stored read time among the request's meters, 0 when none is stored. */
    fun getMaxEndTimeForRequest(request: IntervalReadingRequest): Long = runBlocking {
        // Looks up each meter and keeps the largest time, counting a missing time as 0. Times 100,
        // null and 250 give 250, and a request with no meterIds gives 0.
        request.meterIds.maxOfOrNull { getMeterMaxEndTime(request.serviceLocationNumber, it.meterNumber, request.viewType) ?: 0L } ?: 0L
    }

    /**
     * Blocks the calling thread until the suspend insert completes.
     */
    fun insertReadingsBlocking(request: IntervalReadingRequest, summaries: List<MeterLocationReadingSummary>, timestamp: Long) =
        runBlocking { insertReadings(request, summaries, timestamp) }
}

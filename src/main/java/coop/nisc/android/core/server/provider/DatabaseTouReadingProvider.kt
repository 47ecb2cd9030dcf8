/*
 * Declares the local store of time-of-use readings, whose reads filter by flow direction and rate
 * type as well as the request. storeTouReadings is a default that stamps an insert with the server
 * time, so for writing an implementation supplies only insertTouReadings.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.util.UtilDate

/** The time-of-use readings kept on the device. */
interface DatabaseTouReadingProvider {

    /**
     * Takes an explicit timestamp, which storeTouReadings fills from
     * UtilDate.getServerTimeInMillis; call this directly only when a different stamp is wanted.
     */
    suspend fun insertTouReadings(request: TouReadingRequest, summaries: List<MeterLocationReadingSummary>, timestamp: Long)

    /** Stores fetched readings stamped with the server time, as staleness checks compare against it. */
    suspend fun storeTouReadings(request: TouReadingRequest, summaries: List<MeterLocationReadingSummary>) =
        insertTouReadings(request, summaries, UtilDate.getServerTimeInMillis())

    /**
     * Takes read-only Lists, while getSummarizedTouReadings needs ArrayLists for the same filters.
     */
    suspend fun getTouReadings(
        request: TouReadingRequest,
        flowDirections: List<FlowDirection>,
        rateTypes: List<RateTypeNameAndColor>,
    ): HashMap<MeterId, MeterLocationReadingSummary>

    /**
     * Nests results by meter, then rate type, then flow direction, then an Int key to each Read,
     * like the interval store.
     */
    suspend fun getSummarizedTouReadings(
        request: TouReadingRequest,
        flowDirections: ArrayList<FlowDirection>,
        rateTypes: ArrayList<RateTypeNameAndColor>,
    ): HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>

    /**
     * Takes a Set of meter numbers, so duplicates are dropped before the lookup.
     */
    suspend fun getRateTypes(meterNumbers: Set<String>): List<RateTypeNameAndColor>

    /**
     * Reports, for each MeterId, whether anything is stored for the request.
     */
    suspend fun hasReadings(request: TouReadingRequest): HashMap<MeterId, Boolean>
}

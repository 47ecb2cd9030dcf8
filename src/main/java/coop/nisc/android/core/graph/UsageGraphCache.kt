/*
 * Keeps drawn usage charts and their source data in memory. Entries are keyed by a list built from
 * the request's fields, so two separate requests with equal fields find the same entry. The map is
 * not synchronized, and insert replaces any entry for an equal request.
 */
package coop.nisc.android.core.graph

import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.pojo.reading.UsageRequest
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.pojo.weather.WeatherSummary

/**
 * Charts already drawn, by the request they answer (same kind, location, meters, range and view).
 */
class UsageGraphCache {
    /**
     * List keys compare element by element in equals and hashCode, which is what lets equal
     * requests match.
     */
    private val cache = HashMap<List<Any?>, UsageGraphCacheData>()

    fun insert(
        request: UsageRequest,
        chartAdapter: ChartAdapter,
        intervalReadings: Map<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>,
        demandReadings: Map<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>,
        touReadings: Map<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>,
        weather: WeatherSummary?,
    ) {
        // The outer reading maps are copied, so later changes to the caller's maps do not reach
        // the cache. The inner maps are still shared.
        cache[key(request)] = UsageGraphCacheData(chartAdapter, HashMap(intervalReadings), HashMap(demandReadings),
            HashMap(touReadings), weather)
    }

    /**
     * Null when nothing was stored for an equal request.
     */
    fun get(request: UsageRequest): UsageGraphCacheData? = cache[key(request)]

    fun remove(request: UsageRequest) {
        cache.remove(key(request))
    }

    fun clearCache() = cache.clear()

    /**
     * The request class is included so interval and time-of-use requests over the same range stay
     * apart. Meter ids and billing periods are copied into lists so they compare by content.
     * Fields that a request kind lacks are null.
     */
    private fun key(request: UsageRequest): List<Any?> = listOf(
        request.javaClass, request.accountNumber, request.serviceLocationNumber, request.meterIds.toList(),
        request.startDate, request.endDate, request.viewType,
        (request as? IntervalReadingRequest)?.unitsOfMeasure, (request as? TouReadingRequest)?.billingPeriods?.toList()
    )
}

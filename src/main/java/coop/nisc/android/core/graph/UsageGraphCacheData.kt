/*
 * Pairs a chart with the interval, demand and time-of-use readings and the weather it was drawn
 * from. Readings are nested by meter, rate type and flow direction, then by an Int key to each
 * read.
 */
package coop.nisc.android.core.graph

import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.pojo.weather.WeatherSummary

/**
 * A drawn chart kept with the data it was drawn from.
 */
data class UsageGraphCacheData(
    val chartAdapter: ChartAdapter,
    val intervalReadings: Map<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>,
    val demandReadings: Map<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>,
    val touReadings: Map<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>,
    val weather: WeatherSummary?,
) {
    /**
     * True only when no readings of any kind and no weather are held; the chart itself is not
     * checked.
     */
    fun cacheIsEmpty(): Boolean =
        intervalReadings.isEmpty() && demandReadings.isEmpty() && touReadings.isEmpty() && weather == null
}

/*
 * Contract for building usage charts. getChart makes the empty chart first. addReadings and
 * addWeather then put layers onto the adapter it returned.
 */
package coop.nisc.android.core.graph.factory

import coop.nisc.android.core.graph.ChartAdapter
import coop.nisc.android.core.graph.UsageColorCache
import coop.nisc.android.core.graph.view.GraphViewType
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.pojo.weather.WeatherSummary

/**
 * Builds a usage chart and adds its layers (usage or cost, demand, weather).
 */
interface ChartFactory {
    /**
     * The returned adapter carries start and end and is the one the add methods expect.
     */
    fun getChart(viewType: GraphViewType, start: Long, end: Long, dragEnabled: Boolean, chartTitle: String): ChartAdapter

    /**
     * Readings are nested by meter, rate type and flow direction, then by an Int key. The cost and
     * demand flags say which kind of layer these readings form.
     */
    fun addReadings(
        graphReadings: Map<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>,
        selectedMeters: List<Meter>,
        adapter: ChartAdapter,
        colorCache: UsageColorCache,
        graphViewType: GraphViewType,
        useFifteenMinIntervals: Boolean,
        start: Long,
        end: Long,
        isCostReadings: Boolean,
        isDemandReadings: Boolean,
        showEstimatedEditedReadingIndicator: Boolean,
    )

    /**
     * The weather summary may be null.
     */
    fun addWeather(weatherSummary: WeatherSummary?, adapter: ChartAdapter, useFifteenMinIntervals: Boolean, start: Long, end: Long)
}

package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.meter.UsagePreferences
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.pojo.weather.WeatherSummary
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilUsage

/** One row a reading interval of the usage details list: its usage or cost, demand and average temperature. */
class IntervalDetailsAdapter(
    private val context: Context,
    private val usagePreferences: UsagePreferences,
    private val settings: CoopSettings,
    private val details: List<IntervalDetail>,
    private val viewType: ViewType,
    private val unitsOfMeasure: UnitsOfMeasure,
    private val shouldShowFlowDirection: Boolean
) : RecyclerView.Adapter<IntervalDetailsAdapter.Holder>() {

    data class IntervalDetail(val start: Long, val read: Read?, val flowDirection: FlowDirection?, val rateLabel: String?,
                              val showCost: Boolean, val demand: Read?, val temperature: Double?)

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context).apply { setPadding(16, 16, 16, 16) })

    override fun getItemCount() = details.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val detail = details[position]
        val pattern = if (viewType == ViewType.Day) "h:mm a" else if (viewType == ViewType.Year) "MMM yyyy" else "EEE MM/dd"
        val parts = mutableListOf(UtilDate.getDateFromMillis(detail.start, pattern))
        detail.rateLabel?.let { parts.add(it) }
        if (shouldShowFlowDirection) detail.flowDirection?.let { parts.add(it.displayValue) }
        detail.read?.let {
            parts.add(if (detail.showCost) "$" + UtilUsage.formatReading(it.metrics.totalPrice, null, false)
                      else UtilUsage.formatReading(it.metrics.total, unitsOfMeasure, false))
        }
        detail.demand?.let { parts.add(UtilUsage.formatReading(it.metrics.maximum, UnitsOfMeasure.KW, false)) }
        if (usagePreferences.showWeather) detail.temperature?.let { parts.add("%.0f°".format(it)) }
        holder.text.text = parts.joinToString("   ")
    }

    companion object {
        @JvmStatic
        fun buildIntervalDetailsFromReadings(readings: Map<FlowDirection, Map<Int, Read>>, demandReadings: Map<FlowDirection, Map<Int, Read>>,
                                             weather: WeatherSummary?, viewType: ViewType, settings: CoopSettings, showCost: Boolean): List<IntervalDetail> {
            val demand = demandReadings.values.firstOrNull().orEmpty()
            val rows = readings.flatMap { (direction, reads) ->
                reads.map { (key, read) -> IntervalDetail(read.interval.start, read, direction, null, showCost, demand[key], temperature(weather, key)) }
            }
            // demand reads with no usage read of their interval get a row of their own
            val onlyDemand = demand.filterKeys { key -> readings.values.none { it.containsKey(key) } }
                .map { (key, read) -> IntervalDetail(read.interval.start, null, null, null, showCost, read, temperature(weather, key)) }
            return (rows + onlyDemand).sortedByDescending { it.start }
        }

        @JvmStatic
        fun buildIntervalDetailsFromTouReadings(rates: Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>, weather: WeatherSummary?): List<IntervalDetail> =
            rates.flatMap { (rate, byDirection) ->
                byDirection.flatMap { (direction, reads) ->
                    reads.map { (key, read) -> IntervalDetail(read.interval.start, read, direction, rate.displayLabel, false, null, temperature(weather, key)) }
                }
            }.sortedByDescending { it.start }

        private fun temperature(weather: WeatherSummary?, key: Int): Double? = weather?.temperatureSummaries?.get(key)?.avgRead?.temperature
    }
}

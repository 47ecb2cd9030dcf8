/*
 * Builds a combined bar, line and scatter chart of meter readings and temperatures, and lets
 * callers add series to one chart over several calls. getChart creates the adapter; addReadings
 * and addWeather then each work out one x slot per time step between start and end, turn the data
 * into chart entries whose x is the slot index, claim a y-axis, merge the new data sets into the
 * data already on the chart, add legend entries and regroup the bars. Readings pass through
 * sortAndFillInMissingReadings (one read per slot for each meter, rate and flow) and
 * groupReadingsByMeterAndXValue (one stack of reads per meter per slot, with net masking) before
 * they become BarEntry stacks or demand lines. The adapter's left-axis flag, the axis labels, the
 * legend's entries and the chart's current data are shared across calls, so their order decides
 * which series gets which axis and where it appears in the legend.
 */
package coop.nisc.android.core.graph.factory.impl

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis.AxisDependency
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleDataSet
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.renderer.scatter.SquareShapeRenderer
import coop.nisc.android.core.R
import coop.nisc.android.core.graph.ChartAdapter
import coop.nisc.android.core.graph.CombinedChartWithLabels
import coop.nisc.android.core.graph.EstimatedData
import coop.nisc.android.core.graph.GraphData
import coop.nisc.android.core.graph.GraphEntryData
import coop.nisc.android.core.graph.UsageColorCache
import coop.nisc.android.core.graph.factory.ChartFactory
import coop.nisc.android.core.graph.view.GraphViewType
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Interval
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.pojo.weather.WeatherSummary
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilUsage
import coop.nisc.android.core.util.UtilWeather
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TreeMap
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The Context supplies colors, strings and the screen orientation; it is held for the factory's
 * lifetime.
 */
class UsageGraphChartFactory @Inject constructor(val context: Context) : ChartFactory {

    /**
     * Data set labels: usage sets get an index suffix (usageData0, usageData1, …), while every
     * demand line shares one label.
     */
    private val USAGE_DATA_LABEL = "usageData"
    private val DEMAND_DATA_LABEL = "demandData"
    private val WEATHER_DATA_LABEL = "AvgTemperature"
    private val ESTIMATED_DATA_LABEL = "estimatedData"

    /**
     * SimpleDateFormat patterns that getDateFormat picks by view type. For example, "ha" prints
     * the hour and an AM/PM marker, and "MMM d" prints the short month name and the day.
     */
    private val DAY_X_AXIS_LABEL_FORMAT_STRING = "ha"
    private val WEEK_X_AXIS_LABEL_FORMAT_STRING = "EEE M/d"
    private val MONTH_X_AXIS_LABEL_FORMAT_STRING = "MMM d"
    private val YEAR_X_AXIS_LABEL_FORMAT_STRING = "MMM"

    /**
     * Multiplier on the y-axis bounds: a yMax of 40 gives an axisMaximum of 44, and a yMin of -10
     * gives an axisMinimum of -11.
     */
    private val Y_AXIS_VERTICAL_PADDING = 1.1f

    /**
     * Creates a fresh chart with empty axis labels and wraps it in an adapter that keeps the
     * range. Series are added later through addReadings and addWeather, which both read and change
     * this adapter.
     */
    override fun getChart(
        viewType: GraphViewType,
        start: Long,
        end: Long,
        dragEnabled: Boolean,
        chartTitle: String,
    ): ChartAdapter {

        val combinedChart = CombinedChartWithLabels.getDefaultCombinedChart(context)

        val chartWithLabels = CombinedChartWithLabels(
            title = chartTitle,
            leftLabel = "",
            rightLabel = "",
            bottomLabel = "",
            chart = combinedChart,
        )

        val adapter = ChartAdapter(
            chartWithLabels = chartWithLabels,
            start = start,
            end = end
        )
        adapter.setDragEnabled(dragEnabled)

        return adapter
    }

    /**
     * The order of steps matters. Labels come first because their count sets the number of slots.
     * The y-axis is claimed before the data sets are built so they carry its dependency. Bars are
     * grouped last, after the new sets are merged into the chart.
     */
    override fun addReadings(
        graphReadings: Map<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>,
        selectedMeters: List<Meter>,
        adapter: ChartAdapter,
        colorCache: UsageColorCache,
        graphViewType: GraphViewType,
        useFifteenMinIntervals: Boolean,
        start: Long,
        end: Long,
        usePrice: Boolean,
        isDemand: Boolean,
        showEstimated: Boolean
    ) {
        // With no readings or no meters the chart, legend and axes are left untouched.
        if (graphReadings.isEmpty() || selectedMeters.isEmpty()) {
            return
        }
        // Get unit of measure from first meter. For now we assume all meters have same UOM
        val uom = selectedMeters.first().unitsOfMeasure
        // Each value is the start of one slot in epoch milliseconds. Only the label count is
        // passed on, so slot index i always refers to label i.
        val xAxisValues = getXAxisValuesForRange(start, end, graphViewType, useFifteenMinIntervals)
        val xAxisLabels = getXAxisLabelsForRange(xAxisValues, graphViewType)
        val graphData = getGraphDataFromReadings(
            graphReadings,
            selectedMeters,
            colorCache,
            graphViewType,
            useFifteenMinIntervals,
            start,
            usePrice,
            isDemand,
            xAxisLabels.size
        )

        // If every meter was dropped (not selected, or all values zero for usage), return before
        // touching the legend or the axes.
        if (graphData.barEntryGroups.isEmpty()) {
            return
        }

        val chart = adapter.combinedChart
        val legend = chart.legend

        // Demand uses circle legend markers to match its lines; usage uses squares to match its
        // bars.
        updateLegend(
            legend = legend,
            colors = graphData.colorGroups,
            labels = graphData.legendLabelGroups,
            form = if (isDemand) {
                Legend.LegendForm.CIRCLE
            } else {
                Legend.LegendForm.SQUARE
            }
        )

        val yAxis = getYAxisLabel(usePrice, isDemand, uom)
        val axisDependency = updateYAxisDependency(adapter, yAxis)

        // Also merges the new sets into the chart's data. The returned data holds only this call's
        // sets, so yMin and yMax below describe these readings alone, not what was already drawn.
        val combinedData = getCombinedReadingsData(graphData, chart, isDemand, axisDependency)

        val yMax = combinedData.yMax

        // A null dependency means these readings share the left axis set up by an earlier call
        // with the same label, so that axis keeps its bounds.
        if (axisDependency !== null) {
            val yAxis = chart.getAxis(axisDependency)
            // if entire chart is positive values, set Y-axis min to 0
            if (combinedData.yMin >= 0) {
                yAxis.axisMinimum = 0f
                if (isDemand) {
                    // Demand values are shown with one decimal place
                    yAxis.valueFormatter = DefaultAxisValueFormatter(1)
                }
            } else {
                // Else if chart contains negative values, slightly increase chart Y-Axis min
                yAxis.axisMinimum = combinedData.yMin * Y_AXIS_VERTICAL_PADDING
            }
            // slightly increase chart Y-Axis max - this prevents graph values from being cut off
            yAxis.axisMaximum = yMax * Y_AXIS_VERTICAL_PADDING
        }

        updateXAxis(
            xAxis = chart.xAxis,
            graphViewType = graphViewType,
            xLabels = xAxisLabels,
            combinedData = combinedData
        )
        updateBottomLabel(adapter = adapter, graphViewType = graphViewType)

        // Estimated graph should only show for electric
        // range adjusted to match height of bars
        if (uom == UnitsOfMeasure.KWH && showEstimated) {
            // Markers sit 5% above the highest value: a yMax of 20 puts them at 21. When yMax is 0
            // they scale from yMin instead, so a yMin of -8 gives -8.4, and a yMin of 0 gives 0.
            val estimatedYPos = (if (yMax == 0f) {
                combinedData.yMin
            } else {
                yMax
            }) * 1.05f

            // Receives the bar groups before they were turned into lines, so demand entries are
            // checked too.
            addEstimated(adapter, graphData.barEntryGroups, estimatedYPos)
        }

        val barData = chart.barData
        val xAxis = chart.xAxis

        // Runs after the estimated markers are added. Only bar sets are regrouped, and only when
        // there are two or more of them.
        groupBars(barData, xAxis)
    }

    /**
     * Same flow as addReadings for a single temperature line. The view type comes from the weather
     * summary rather than from an argument. A null or empty summary leaves the chart untouched.
     */
    override fun addWeather(
        weatherSummary: WeatherSummary?,
        adapter: ChartAdapter,
        useFifteenMinIntervals: Boolean,
        start: Long,
        end: Long,
    ) {
        if (weatherSummary == null) {
            return
        } else if (weatherSummary.temperatureSummaries.isEmpty()) {
            return
        }
        val xAxisValues =
            getXAxisValuesForRange(start, end, weatherSummary.viewType, useFifteenMinIntervals)
        val xAxisLabels = getXAxisLabelsForRange(xAxisValues, weatherSummary.viewType)
        val weatherEntries = getWeatherDataFromReadings(
            weatherSummary,
            start,
            xAxisLabels.size,
            useFifteenMinIntervals
        )

        val chart = adapter.combinedChart
        val legend = chart.legend

        // Weather adds a single legend entry as a one-item group.
        updateLegend(
            legend = legend,
            colors = listOf(listOf(ContextCompat.getColor(context, R.color.weather_color))),
            labels = listOf(
                listOf(
                    context.getString(R.string.usage_label_graph_legend_avg_temperature)
                )
            ),
            form = Legend.LegendForm.CIRCLE
        )

        val yAxis = context.getString(R.string.usage_label_graph_temperature_axis)
        // If readings already hold the left axis under a different label, temperatures go on the
        // right axis.
        val axisDependency = updateYAxisDependency(adapter, yAxis)
        // Unlike addReadings, no y-axis bounds are set here, so the chart library's own scaling
        // applies to this axis.
        val combinedData = getCombinedWeatherData(weatherEntries, chart, axisDependency)

        updateXAxis(chart.xAxis, weatherSummary.viewType, xAxisLabels, combinedData)
        updateBottomLabel(adapter = adapter, graphViewType = weatherSummary.viewType)

        val barData = chart.barData
        val xAxis = chart.xAxis

        groupBars(barData, xAxis)
    }

    /**
     * Puts one square marker over each slot whose bar carries an estimated or edited flag, then
     * adds one legend entry whose text names the flags it found. Returns with no change when no
     * entry is flagged.
     */
    private fun addEstimated(
        adapter: ChartAdapter,
        barEntries: List<ArrayList<BarEntry>>,
        yPos: Float
    ) {
        val estimatedData = getEstimatedData(barEntries, yPos)
        if (estimatedData.estimatedEntries.isEmpty()) {
            return
        }

        val chart = adapter.combinedChart

        setEstimatedData(estimatedData.estimatedEntries, chart)

        val legend = chart.legend
        updateLegend(
            legend = legend,
            colors = listOf(listOf(ContextCompat.getColor(context, R.color.estimated_color))),
            labels = listOf(
                listOf(
                    getEstimatedLegendLabel(
                        estimatedData.isEstimated,
                        estimatedData.isEdited
                    )
                )
            ),
            form = Legend.LegendForm.SQUARE
        )
    }

    /**
     * Creates one BarDataSet per meter group. Each BarEntry in a group is a stack with one value
     * per rate and flow, and the group's color list gives one color per stack level, in the same
     * order.
     */
    private fun generateUsageData(
        entryGroups: List<List<BarEntry>>,
        colorGroups: List<List<Int>>,
        axisDependency: AxisDependency?
    ): BarData {
        val usageD = BarData()
        usageD.setDrawValues(false)

        if (entryGroups.isEmpty()) {
            return usageD
        }

        // On a count mismatch it logs and returns empty bar data, so no usage bars are drawn
        // rather than bars with the wrong colors.
        if (entryGroups.size != colorGroups.size) {
            Logger.e(
                UsageGraphChartFactory::class.java,
                "Bar graph's entry set count must match color set count"
            )
            return usageD
        }

        val entries = mutableListOf<IBarDataSet>()
        for (i in entryGroups.indices) {
            // Create BarDataSet per-meter-per-rate-per-read-interval
            val set = BarDataSet(entryGroups[i], "$USAGE_DATA_LABEL$i")
            set.colors = colorGroups[i]
            // Null falls back to the left axis, which is the shared axis whenever
            // updateYAxisDependency returns null.
            set.axisDependency = axisDependency ?: AxisDependency.LEFT

            entries.add(set)
        }

        // The filled BarData is a new object; usageD is returned only on the early exits.
        return BarData(entries).also {
            it.setDrawValues(false)
        }

    }

    /**
     * Demand draws lines instead of bars: each stack level of each meter group becomes its own
     * stepped line. A meter with two rate and flow pairs therefore gives two LineDataSets.
     */
    private fun generateDemandData(
        demandBarGroups: List<List<BarEntry>>,
        colorGroups: List<List<Int>>,
        axisDependency: AxisDependency?
    ): LineData {
        val demandD = LineData()
        demandD.setDrawValues(false)

        if (demandBarGroups.isEmpty()) {
            return demandD
        }

        if (demandBarGroups.size != colorGroups.size) {
            Logger.e(
                UsageGraphChartFactory::class.java,
                "Line graph's entry set count must match color set count"
            )
            return demandD
        }

        val lineData = LineData()
        val demandLineData = convertToLineData(demandBarGroups)
        // The flattened colors follow the same order in which convertToLineData emits lines (group
        // by group, level by level). For example, [[a,b],[c]] becomes [[a],[b],[c]], one
        // single-color list per line.
        val newColorGroups = separateColors(colorGroups)

        // Line i takes color list i. This relies on each group having as many stack levels as
        // colors, which holds when both come from the same sorted readings.
        for (i in demandLineData.indices) {
            // Create LineDataSet per-ValueIndex-per-meter-per-rate-per-read-interval
            val entries = demandLineData[i]
            val colors = newColorGroups[i]
            val set = LineDataSet(entries, DEMAND_DATA_LABEL)
            set.colors = colors
            set.setCircleColors(colors)
            // Stepped mode holds each demand value flat until the next x.
            set.mode = LineDataSet.Mode.STEPPED
            set.lineWidth = 1.5f
            set.setDrawCircleHole(false)
            set.axisDependency = axisDependency ?: AxisDependency.LEFT

            lineData.addDataSet(set)
        }
        lineData.setDrawValues(false)

        return lineData
    }

    /**
     * Builds a single temperature line on the weather color. An empty entry list gives empty
     * LineData rather than an empty set.
     */
    private fun generateWeatherData(
        weatherEntries: List<Entry>,
        axisDependency: AxisDependency?
    ): LineData {
        if (weatherEntries.isEmpty()) {
            // If there are no weather summary entries to set, return an empty LineData
            return LineData().also {
                it.setDrawValues(false)
            }
        }
        val set = LineDataSet(weatherEntries, WEATHER_DATA_LABEL).apply {
            val weatherColor = ContextCompat.getColor(context, R.color.weather_color)
            color = weatherColor
            setCircleColor(weatherColor)
            setDrawCircleHole(false)
            setDrawFilled(false)
            setDrawCircles(true)
            setAxisDependency(axisDependency ?: AxisDependency.LEFT)
        }

        return LineData(set).also {
            it.setDrawValues(false)
        }
    }

    /**
     * Estimated and edited markers are black squares. No axis dependency is set on this set.
     */
    private fun generateEstimatedData(estimatedEntries: List<Entry>): ScatterData {
        val set = ScatterDataSet(estimatedEntries, ESTIMATED_DATA_LABEL).apply {
            shapeRenderer = SquareShapeRenderer()
            color = Color.BLACK
        }
        return ScatterData(set).also {
            it.setDrawValues(false)
        }
    }

    /**
     * Splits each stacked bar group into lines: level i gives one line made of every entry's i-th
     * value at that entry's x. NaN values, which sortAndFillInMissingReadings uses to fill demand
     * slots, are skipped so the line has a gap instead of a point. For example, x=0 [3,5] and x=1
     * [NaN,6] give the lines [(0,3)] and [(0,5),(1,6)].
     */
    private fun convertToLineData(demandBarGroups: List<List<BarEntry>>): List<List<Entry>> {
        val demandLineGroups = mutableListOf<List<Entry>>()

        demandBarGroups.forEach {

            // The first entry's stack size sets the number of lines, so every entry in a group is
            // expected to hold that many values.
            for (i in it.first().yVals.indices) {
                val entry = mutableListOf<Entry>()
                it.forEach {
                    if (!it.yVals[i].isNaN()) {
                        // Keeps the bar's GraphEntryData, so each line point carries the same
                        // interval and flags.
                        entry.add(Entry(it.x, it.yVals[i], it.data))
                    }
                }
                demandLineGroups.add(entry)
            }
        }
        return demandLineGroups
    }

    private fun separateColors(colorGroups: List<List<Int>>): List<List<Int>> {
        return colorGroups.flatMap {
            it.map { color ->
                listOf(color)
            }
        }
    }

    /**
     * Builds either demand lines or usage bars from the same groups, merges them into the chart's
     * current data, and returns only the new data.
     */
    private fun getCombinedReadingsData(
        graphData: GraphData,
        combinedChart: CombinedChart,
        isDemand: Boolean,
        axisDependency: AxisDependency?
    ): CombinedData {

        return CombinedData().apply {
            if (isDemand) {
                setData(
                    generateDemandData(
                        demandBarGroups = graphData.barEntryGroups,
                        colorGroups = graphData.colorGroups,
                        axisDependency = axisDependency
                    )
                )
            } else {
                setData(
                    generateUsageData(
                        entryGroups = graphData.barEntryGroups,
                        colorGroups = graphData.colorGroups,
                        axisDependency = axisDependency
                    )
                )
            }
        }.also {
            combinedChart.data = combineChartData(combinedChart.data, it)
        }
    }

    /**
     * Wraps the temperature line, merges it into the chart's data, and returns only the new data.
     */
    private fun getCombinedWeatherData(
        weatherEntries: List<Entry>,
        combinedChart: CombinedChart,
        axisDependency: AxisDependency?
    ): CombinedData {
        return CombinedData().apply {
            setData(generateWeatherData(weatherEntries, axisDependency))
        }.also {
            combinedChart.data = combineChartData(combinedChart.data, it)
        }
    }

    /**
     * Adds the estimated markers to the chart through the same merge. Nothing is returned because
     * the caller needs no bounds.
     */
    private fun setEstimatedData(
        estimatedEntries: List<Entry>,
        combinedChart: CombinedChart
    ) {

        CombinedData().apply {
            setData(generateEstimatedData(estimatedEntries))
        }.also {
            combinedChart.data = combineChartData(combinedChart.data, it)
        }

    }

    /**
     * Builds a new CombinedData holding every line, bar and scatter set from the current data and
     * then from the new data, so the current sets come first. This merge is what lets successive
     * calls layer series on one chart.
     */
    private fun combineChartData(currentData: CombinedData?, newData: CombinedData): CombinedData {

        val barData = BarData()
        val lineData = LineData()
        val scatterData = ScatterData()

        // A null current data, as on a fresh chart, adds nothing.
        currentData?.lineData?.dataSets?.forEach { set ->
            lineData.addDataSet(set)
        }
        currentData?.barData?.apply {
            barData.barWidth = barWidth
            dataSets.forEach { set ->
                barData.addDataSet(set)
            }
        }
        currentData?.scatterData?.apply {
            dataSets.forEach { set ->
                set.setDrawIcons(true)
                scatterData.addDataSet(set)
            }
        }
        newData.lineData?.dataSets?.forEach { set ->
            lineData.addDataSet(set)
        }
        newData.barData?.apply {
            // Bar width comes from the new bar data when there is any, and otherwise stays as
            // copied from the current bar data.
            barData.barWidth = barWidth
            dataSets.forEach { set ->
                barData.addDataSet(set)
            }
        }
        newData.scatterData?.apply {
            dataSets.forEach { set ->
                scatterData.addDataSet(set)
            }
        }

        // All three kinds are set even when they are empty.
        return CombinedData().apply {
            setData(barData)
            setData(lineData)
            setData(scatterData)
            // Entries of each data set must be ordered by x value
            this.dataSets.forEach {
                (it as BarLineScatterCandleBubbleDataSet<*>).let { set ->
                    if (set.values.size > 1) {
                        set.values.sortBy { entry -> entry.x }
                    }
                }
            }
        }
    }

    /**
     * Price wins over demand: usePrice and isDemand both true give the cost label. The usage label
     * includes the unit's short label.
     */
    private fun getYAxisLabel(usePrice: Boolean, isDemand: Boolean, uom: UnitsOfMeasure): String {
        if (usePrice) {
            return context.getString(R.string.usage_label_graph_cost_axis)
        } else if (isDemand) {
            return context.getString(R.string.usage_label_graph_demand_axis)
        } else {
            return context.getString(R.string.usage_label_graph_usage_axis, uom.shortLabel)
        }
    }

    /**
     * A null result means the left axis is already taken under this exact label, so the caller's
     * sets use the left axis without reconfiguring it. Labels are compared by exact string
     * equality.
     */
    private fun updateYAxisDependency(adapter: ChartAdapter, yAxisLabel: String): AxisDependency? {
        val chartWithLabels = adapter.chartWithLabels
        val combinedChart = adapter.combinedChart
        var axisDependency: AxisDependency? = null

        //clear chart Y-Axis label count so new values can be set
        combinedChart.axisLeft.mEntries = floatArrayOf()
        combinedChart.axisRight.mEntries = floatArrayOf()

        // Limits axis labels to at most two decimal places
        val valueFormatter = IAxisValueFormatter { value, axis ->
            val decimalPlaces = min(axis.mDecimals, 2)
            // Uses the axis's own decimal count but caps it at 2. An axis computing 4 decimals
            // shows 1.23456 as 1.23, and one computing 1 decimal keeps 1.2.
            DefaultAxisValueFormatter(decimalPlaces).getFormattedValue(value, axis)
        }

        // Uses the left axis first; a different label goes to the right axis,
        // the same label as the left one shares the left axis
        if (adapter.isLeftAxisTaken.not()) {
            adapter.isLeftAxisTaken = true
            axisDependency = AxisDependency.LEFT

            chartWithLabels.leftLabel = yAxisLabel
            combinedChart.axisLeft.isEnabled = true
            combinedChart.axisLeft.valueFormatter = valueFormatter
        } else if (yAxisLabel != chartWithLabels.leftLabel) {
            chartWithLabels.rightLabel = yAxisLabel
            axisDependency = AxisDependency.RIGHT

            combinedChart.axisRight.isEnabled = true
            combinedChart.axisRight.valueFormatter = valueFormatter
        }

        return axisDependency
    }

    /**
     * Gives one label per x value, formatted in the server time zone. Any value at or above
     * UNBILLED_YEAR_MILLIS, such as the slot that getXAxisValuesForRange appends, gets the
     * unbilled label instead of a date.
     */
    private fun getXAxisLabelsForRange(
        xValues: MutableList<Long>,
        graphViewType: GraphViewType
    ): MutableList<String> {
        val format = getDateFormat(graphViewType.viewType)

        return xValues.mapTo(mutableListOf()) { value ->
            if (value >= UtilUsage.UNBILLED_YEAR_MILLIS) {
                context.getString(R.string.usage_label_unbilled)
            } else {
                format.format(value)
            }
        }
    }

    /**
     * The do-while always yields at least one slot, even when end is not after start. Later slots
     * stop before end: a Week range from one midnight to the same midnight seven days later with
     * day steps gives 7 values. A 24-hour Day range gives 24 hourly values, or 96 with
     * fifteen-minute steps.
     */
    private fun getXAxisValuesForRange(
        start: Long,
        end: Long,
        graphViewType: GraphViewType,
        fifteenMinIntervals: Boolean
    ): MutableList<Long> {
        val (unit, step) = getIteratorStep(graphViewType.viewType, fifteenMinIntervals)

        val startIterator = UtilDate.getServerCalendarInstance(start)
        val endIterator = UtilDate.getServerCalendarInstance(end)

        val dates = mutableListOf<Long>()
        do {
            dates.add(startIterator.time.time)
            startIterator.add(unit, step)
        } while (startIterator.before(endIterator))

        // For the current usage year in year view, an extra unbilled slot is appended. A
        // twelve-month range thus gets a 13th slot at index 12, the index that
        // sortAndFillInMissingReadings and getWeatherDataFromReadings treat specially.
        if (UtilUsage.isViewingCurrentUsageYear(start, graphViewType.viewType)) {
            dates.add(UtilUsage.UNBILLED_YEAR_MILLIS)
        }

        return dates
    }

    /**
     * The label count is capped by orientation: 24 labels in portrait show at most 15. The maximum
     * never shrinks below an earlier custom maximum, so a later shorter series keeps the axis
     * width. With xMax 23 and 15 labels, the maximum is at least max(23.5, 14.5) = 23.5.
     */
    private fun updateXAxis(
        xAxis: XAxis,
        graphViewType: GraphViewType,
        xLabels: List<String>,
        combinedData: CombinedData
    ) {
        // set max axis label gap between labels based on orientation
        xAxis.labelCount = getXAxisLabelCount(xAxisLabels = xLabels)

        // Set axis max to the furthest x value present in the dataset, or the label count
        // whichever is greater
        xAxis.axisMaximum = max(
            if (xAxis.isAxisMaxCustom) xAxis.axisMaximum else 0f,
            max(
                combinedData.xMax + 0.5f,
                xAxis.labelCount - 0.5f
            )
        )

        xAxis.apply {
            labelRotationAngle = getXAxisRotationAngle(viewType = graphViewType.viewType)
            valueFormatter = getXAxisValueFormatter(xAxisLabels = xLabels)
            // With a minimum of -0.5 and a granularity of 1, slot i occupies i-0.5 to i+0.5, so
            // each slot's label falls on its center.
            axisMinimum = -0.5f
            granularity = 1f
            setCenterAxisLabels(false)
        }
    }

    /**
     * The axis never asks for more labels than there are slots.
     */
    private fun getXAxisLabelCount(xAxisLabels: List<String>): Int {
        return min(xAxisLabels.size, getMaxLabelCount())
    }

    /**
     * Portrait shows at most 15 labels and landscape at most 31.
     */
    private fun getMaxLabelCount(): Int {
        return if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            PORTRAIT_MODE_DEFAULT_LABEL_COUNT
        } else {
            LANDSCAPE_MODE_DEFAULT_LABEL_COUNT
        }
    }

    /** If in landscape mode provides a horizontal readable angle,
     * Otherwise, provides a -45 degree angle for readability on mobile.
     */
    private fun getXAxisRotationAngle(viewType: ViewType): Float {
        val orientation = context.resources.configuration.orientation
        // Only Year and Week views get flat labels, and only in landscape; Day and Month labels
        // are always tilted.
        val isLandscapeScreenAngle = viewType == ViewType.Year || viewType == ViewType.Week
        return when {
            isLandscapeScreenAngle && orientation == Configuration.ORIENTATION_LANDSCAPE -> {
                0f
            }
            else -> -45f
        }
    }

    /**
     * The float position is truncated to a slot index: 2.7 shows label 2. Negative positions and
     * positions past the last label show an empty string.
     */
    private fun getXAxisValueFormatter(xAxisLabels: List<String>): IAxisValueFormatter {
        return IAxisValueFormatter { value, _ ->
            if (value >= 0 && xAxisLabels.size > value) {
                xAxisLabels[value.toInt()]
            } else {
                ""
            }
        }
    }

    /**
     * Week and Month both use the days text; any other view type, such as Dashboard, gets an empty
     * label.
     */
    private fun updateBottomLabel(adapter: ChartAdapter, graphViewType: GraphViewType) {
        val chartWithLabels = adapter.chartWithLabels
        chartWithLabels.bottomLabel = when (graphViewType.viewType) {
            ViewType.Day -> context.resources.getString(R.string.usage_text_hours)
            ViewType.Week -> context.resources.getString(R.string.usage_text_days)
            ViewType.Month -> context.resources.getString(R.string.usage_text_days)
            ViewType.Year -> context.resources.getString(R.string.usage_text_months)
            else -> ""
        }
    }
    /**
     * Builds "<prefix> <meter number and description>", adds " — <rate label>" only when that
     * label is not empty, and adds " — <flow direction>" only for net meters.
     */
    private fun getUsageLegendLabel(
        isNetMeter: Boolean,
        isDemand: Boolean,
        meterId: MeterId,
        flowDirection: FlowDirection,
        rateTypeNameAndColor: RateTypeNameAndColor?
    ): String {
        var meterNumberAndDescription = UtilUsage.getMeterNumberAndDescription(meterId)
        rateTypeNameAndColor?.displayLabel?.takeIf { it.isNotEmpty() }?.let {
            meterNumberAndDescription += " — $it"
        }

        val legendLabel = if (isDemand) {
            context.getString(R.string.usage_label_graph_legend_demand)
        } else {
            context.getString(R.string.usage_label_graph_legend_meter)
        }
        val label = "$legendLabel $meterNumberAndDescription"

        return if (isNetMeter) {
            label + " — ${flowDirection.displayValue}"
        } else {
            label
        }
    }
    /**
     * The empty result is not reached from addEstimated, because a marker is only added when one
     * of the flags is set.
     */
    private fun getEstimatedLegendLabel(isEstimated: Boolean, isEdited: Boolean): String {
        return when {
            isEstimated && isEdited -> context.getString(R.string.usage_label_graph_legend_estimated_and_edited)
            isEstimated -> context.getString(R.string.usage_label_graph_legend_estimated)
            isEdited -> context.getString(R.string.usage_label_graph_legend_edited)
            else -> ""
        }
    }

    /**
     * Appends to the legend's existing entries, so each call extends the legend built by earlier
     * calls. Item j of colors group i is paired with item j of labels group i; groups or items
     * beyond the shorter list are dropped.
     */
    private fun updateLegend(
        legend: Legend,
        colors: List<List<Int>>,
        labels: List<List<String>>,
        form: Legend.LegendForm
    ) {
        val legendEntries = mutableListOf<LegendEntry>()

        // Always add previous legend entries to new one
        val prevLegendEntries = legend.entries
        legendEntries.addAll(prevLegendEntries)

        val groupSize = min(labels.size, colors.size)

        // In a scenario where there are multiple meters and multiple rate types, create pairing of color to
        // labeling data, and add it to entries
        for (i in 0..groupSize - 1) {
            // Only as many entries as the shorter list: 3 colors and 2 labels give 2 entries. The
            // inner loop then adds index 1 before index 0, so a group appears last-to-first.
            val colorsIndex = colors[i].size
            val labelsIndex = labels[i].size
            val smallerIndex = min(colorsIndex, labelsIndex)

            for (j in smallerIndex - 1 downTo 0) {
                // NaN form size and line width leave those values to the legend's defaults.
                val legendEntry = LegendEntry(
                    labels[i][j],
                    form,
                    Float.NaN,
                    Float.NaN,
                    null,
                    colors[i][j]
                )

                if (!legendEntries.contains(legendEntry)) legendEntries.add(legendEntry)
            }
        }

        // need to enable word wrap manually
        legend.isWordWrapEnabled = true
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER

        // A custom list replaces the legend the chart would build from its data sets, so the
        // legend shows only what is added through this method.
        legend.setCustom(legendEntries)
    }

    /**
     * Walks the same slots as the x-axis with the same step, and looks up a temperature summary by
     * the reading key of each slot. Slots with no summary or no average temperature get no point,
     * which leaves a gap in the line. Values are converted to Fahrenheit, and each point's
     * interval starts and ends at the summary's dateTime.
     */
    private fun getWeatherDataFromReadings(
        weatherSummary: WeatherSummary,
        startTime: Long,
        numberOfXAxisLabels: Int,
        useFifteenMinIntervals: Boolean
    ): List<Entry> {
        val viewType = weatherSummary.viewType.viewType
        val weatherEntries = mutableListOf<Entry>()

        val currentIterator = UtilDate.getServerCalendarInstance(startTime)
        val (unit, step) = getIteratorStep(viewType, useFifteenMinIntervals)

        val temperatureSummaries = weatherSummary.temperatureSummaries
        for (i in 0..(numberOfXAxisLabels - 1)) {
            // Do not create weather entry for current year
            if (i == 12 && viewType == ViewType.Year) {
                continue
            }
            val key = UtilUsage.getReadingKey(currentIterator, viewType)

            temperatureSummaries[key]?.let {
                val avgTemp = it.avgRead?.temperature
                if (avgTemp != null) {

                    val avgTempInFahrenheit = UtilWeather.convertToFahrenheit(avgTemp)
                    val interval = Interval(it.dateTime, it.dateTime)

                    weatherEntries.add(
                        Entry(
                            i.toFloat(),
                            avgTempInFahrenheit.toFloat(),
                            GraphEntryData(entryInterval = interval)
                        )
                    )
                }
            }

            // The calendar advances once per slot, so slot i matches the date of x label i.
            currentIterator.add(unit, step)
        }
        return weatherEntries

    }

    /**
     * Adds one marker at the x of every bar entry marked edited or estimated, at the given height.
     * Both flags are ORed across all groups for the legend text. Groups flagged at the same x each
     * add a marker at the same spot.
     */
    private fun getEstimatedData(
        entries: List<ArrayList<BarEntry>>,
        yPos: Float
    ): EstimatedData {

        var isEstimated = false
        var isEdited = false
        val estimatedEntries = mutableListOf<Entry>()

        for (i in entries.indices) {
            entries[i].forEach {
                val graphEntryData = it.data as? GraphEntryData
                if (graphEntryData != null && (graphEntryData.isEdited || graphEntryData.isEstimated)) {
                    isEdited = graphEntryData.isEdited or isEdited
                    isEstimated = graphEntryData.isEstimated or isEstimated
                    estimatedEntries.add(Entry(it.x, yPos))
                }
            }
        }

        return EstimatedData(estimatedEntries, isEstimated, isEdited)
    }

    /**
     * Produces one BarEntry group per meter. Each entry's x is the slot index and its stack holds
     * one value per rate and flow. Colors and legend labels are built from the same sorted map, so
     * their order matches the stack levels.
     */
    private fun getGraphDataFromReadings(
        graphReadings: Map<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>,
        selectedMeters: List<Meter>,
        colorCache: UsageColorCache,
        graphViewType: GraphViewType,
        useFifteenMinIntervals: Boolean,
        startTime: Long,
        usePrice: Boolean,
        isDemand: Boolean,
        numberOfXAxisLabels: Int
    ): GraphData {
        val barGroups = mutableListOf<ArrayList<BarEntry>>()

        val sortedReadings = sortAndFillInMissingReadings(
            readings = graphReadings,
            selectedMeters = selectedMeters,
            viewType = graphViewType.viewType,
            useFifteenMinIntervals = useFifteenMinIntervals,
            startTime = startTime,
            isDemand = isDemand,
            usePrice = usePrice,
            numberOfXAxisLabels = numberOfXAxisLabels
        )

        // Per meter, each slot index maps to its reads in rate-then-flow order, with flows masked
        // against the net reading where needed.
        val readingsGroupedByX = groupReadingsByMeterAndXValue(
            readings = sortedReadings,
            usePrice = usePrice
        )
        for (readings in readingsGroupedByX) {
            val entries = ArrayList<BarEntry>()

            // Entries follow the map's slot order, which may not be ascending; combineChartData
            // sorts each set by x after merging.
            readings.forEach { (xValue, reads) ->
                entries.add(
                    BarEntry(
                        xValue.toFloat(),
                        getReadValuesArray(reads, usePrice),
                        getGraphEntryData(reads)
                    )
                )
            }
            barGroups.add(entries)
        }

        val (colorGroups, legendGroups) = getColorsAndLabels(
            sortedReadings,
            selectedMeters,
            colorCache,
            isDemand
        )
        return GraphData(
            barEntryGroups = barGroups,
            colorGroups = colorGroups,
            legendLabelGroups = legendGroups
        )
    }

    /* Sorts the readings by meter -> rate -> flow direction and ensures that
    *  every day has a reading from start to end of the date range. This allows
    *  the data to be grouped together by X Axis position correctly.
    */
    private fun sortAndFillInMissingReadings(
        readings: Map<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>,
        selectedMeters: List<Meter>,
        viewType: ViewType,
        useFifteenMinIntervals: Boolean,
        startTime: Long,
        isDemand: Boolean,
        usePrice: Boolean,
        numberOfXAxisLabels: Int
    ): TreeMap<MeterId, TreeMap<RateTypeNameAndColor, TreeMap<FlowDirection, HashMap<Int, Read>>>> {
        // Uses the same calendar step as the x-axis, so index i here is label i.
        val (unit, step) = getIteratorStep(viewType, useFifteenMinIntervals)

        val sortedMeterReadings =
            TreeMap<MeterId, TreeMap<RateTypeNameAndColor, TreeMap<FlowDirection, HashMap<Int, Read>>>>()

        // Readings of meters that are not selected are left out entirely.
        for ((meterId, flowData) in readings) {
            if (selectedMeters.none { it.meterId == meterId }) {
                continue
            }
            // Rates sort by display label in descending order. The TreeMap treats rates with equal
            // display labels as a single key.
            val comparator = object : Comparator<RateTypeNameAndColor> {
                override fun compare(p0: RateTypeNameAndColor, p1: RateTypeNameAndColor): Int {
                    return p1.displayLabel.compareTo(p0.displayLabel)
                }
            }
            // A new rate map is used unless the meter already has one in the result.
            val sortedRateReadings =
                sortedMeterReadings.getOrDefault(meterId, TreeMap(comparator))

            for ((rate, demandUsageReads) in flowData) {
                // Flows sort by ascending graphDisplayPriority; this order becomes the order of
                // values within each stacked bar.
                val comparator = object : Comparator<FlowDirection> {
                    override fun compare(p0: FlowDirection, p1: FlowDirection): Int {
                        // sort by flow direction display priority
                        return p0.graphDisplayPriority.compareTo(p1.graphDisplayPriority)
                    }
                }

                val sortedFlowDirectionReadings = sortedRateReadings.getOrDefault(
                    rate,
                    TreeMap<FlowDirection, HashMap<Int, Read>>(comparator)
                )

                for ((flowDirection, localDemandUsageReads) in demandUsageReads) {

                    // Each flow restarts at startTime, so slot i means the same date for every
                    // flow.
                    val currentIterator = UtilDate.getServerCalendarInstance(startTime)
                    val xValueReadings = HashMap<Int, Read>()

                    for (i in 0..(numberOfXAxisLabels - 1)) {
                        // The unbilled column of the year view uses the fixed key 12
                        val key = if (i == 12 && viewType == ViewType.Year) {
                            12
                        } else {
                            UtilUsage.getReadingKey(currentIterator, viewType)
                        }

                        val read = localDemandUsageReads[key]
                        // Demand fills a slot without a read with a NaN read, which is left out
                        // of its line, so each flow keeps its stack position. Usage fills every
                        // slot with an empty Read, so each stacked bar has a value at every x.
                        if (isDemand) {
                            xValueReadings[i] = read ?: Read().also {
                                it.metrics.total = Double.NaN
                                it.metrics.totalPrice = Double.NaN
                            }
                        } else {
                            val empty = read ?: Read()
                            xValueReadings[i] = empty
                        }

                        currentIterator.add(unit, step)
                    }

                    // A flow is kept if any of its slots is not 0.0 (NaN counts as non-zero);
                    // demand keeps every flow. A usage flow that is 0.0 in every slot is dropped,
                    // and its meter may disappear along with it.
                    xValueReadings.forEach { (_, read) ->
                        val hasUsage = if (usePrice) {
                            read.metrics?.totalPrice != 0.0
                        } else {
                            read.metrics?.total != 0.0
                        }
                        if (hasUsage || isDemand) {
                            sortedFlowDirectionReadings[flowDirection] = xValueReadings
                        }
                    }
                }
                // Empty maps are not stored, so each kept meter has at least one rate and each
                // kept rate at least one flow.
                if (sortedFlowDirectionReadings.isNotEmpty()) {
                    sortedRateReadings[rate] = sortedFlowDirectionReadings
                }
            }
            if (sortedRateReadings.isNotEmpty()) {
                sortedMeterReadings[meterId] = sortedRateReadings
            }
        }

        return sortedMeterReadings
    }

    /**
     * Adds one color and one label per flow, per rate, per meter, walking the same TreeMaps that
     * build the stacks, so color k of group i matches stack level k of meter i. A meter missing
     * from selectedMeters is labeled as not net.
     */
    private fun getColorsAndLabels(
        graphReadings: TreeMap<MeterId, TreeMap<RateTypeNameAndColor, TreeMap<FlowDirection, HashMap<Int, Read>>>>,
        selectedMeters: List<Meter>,
        colorCache: UsageColorCache,
        isDemand: Boolean
    ): Pair<MutableList<List<Int>>, MutableList<List<String>>> {

        val colorGroups = mutableListOf<List<Int>>()
        val legendGroups = mutableListOf<List<String>>()
        graphReadings.forEach { (meterId, reads) ->

            val colors = mutableListOf<Int>()
            val labels = mutableListOf<String>()

            val meter = getMeterForMeterId(meterId, selectedMeters)

            reads.forEach { (rateNameAndColor, directionReads) ->
                directionReads.forEach { (flowDirection, _) ->
                    colors.add(colorCache.getColor(meterId, rateNameAndColor, flowDirection, isDemand))

                    val label = getUsageLegendLabel(
                        isNetMeter = meter?.let { UtilUsage.isNetMeter(it, graphReadings) } ?: false,
                        isDemand = isDemand,
                        meterId = meterId,
                        flowDirection = flowDirection,
                        rateTypeNameAndColor = rateNameAndColor
                    )
                    labels.add(label)

                }
            }
            colorGroups.add(colors)
            legendGroups.add(labels)
        }

        return Pair(colorGroups, legendGroups)
    }

    /**
     * Returns one map per meter, from slot index to that slot's reads in rate-then-flow order. The
     * LinkedHashMap keeps the order in which slots are first seen.
     */
    private fun groupReadingsByMeterAndXValue(
        readings: TreeMap<MeterId, TreeMap<RateTypeNameAndColor, TreeMap<FlowDirection, HashMap<Int, Read>>>>,
        usePrice: Boolean
    ): ArrayList<Map<Int, ArrayList<Read>>> {
        val groups = ArrayList<Map<Int, ArrayList<Read>>>()

        for ((_, meterReads) in readings) {

            val xValueToReads = LinkedHashMap<Int, ArrayList<Read>>()

            for ((_, reads) in meterReads) {
                for ((flowDirection, xValueAndReads) in reads) {
                    for ((xValue, read) in xValueAndReads) {

                        val newReads = xValueToReads.getOrDefault(xValue, ArrayList())
                        // Net meters are always displayed as a total. If the net reading
                        // points in this flow's direction, a copy of the flow read is
                        // reduced by the net total so that it covers the net data.
                        val net = reads[FlowDirection.NET]

                        val total: Double? = if (usePrice) {
                            net?.get(xValue)?.metrics?.totalPrice
                        } else {
                            net?.get(xValue)?.metrics?.total
                        }

                        // Net 4 masks a forward read at that slot but not a reverse one; net -3
                        // masks only the reverse read. The net flow's own read is never masked.
                        val shouldMaskWithNet = total != null &&
                                ((flowDirection == FlowDirection.FORWARD && total > 0) ||
                                        (flowDirection == FlowDirection.REVERSE && total < 0))

                        if (shouldMaskWithNet && total != null) {
                            // The flow read is rebuilt from copies of its parts before
                            // coverFlowWithNet changes its metrics.
                            val revenueMonth = read.revenueMonth?.copy()

                            val fakeRead = Read(
                                interval = read.interval.copy(),
                                hasIntervals = read.hasIntervals,
                                metrics = read.metrics.copy(),
                                revenueMonth = revenueMonth
                            )
                            coverFlowWithNet(fakeRead, total, flowDirection, usePrice)

                            newReads.add(fakeRead)
                        } else {
                            newReads.add(read)
                        }
                        xValueToReads[xValue] = newReads
                    }
                }
            }

            groups.add(xValueToReads)
        }

        return groups
    }

    /**
     * If the flow direction is reverse or forward, subtracts the net (total)
     * from the selected flow's totals to create a correct bar to be placed on top
     * of the net bar.
     */
    private fun coverFlowWithNet(
        flowRead: Read,
        netTotal: Double,
        flowDirection: FlowDirection,
        usePrice: Boolean
    ) {
        // Any flow other than forward or reverse is logged and left unchanged.
        if (flowDirection != FlowDirection.REVERSE && flowDirection != FlowDirection.FORWARD) {
            Logger.w(
                this::class.java,
                "The function 'coverFlowWithNet()' only allows forward and reverse flow directions."
            )
            return
        }
        // Examples: a forward total of 10 with net 4 becomes 6; a reverse total of -7 with net -3
        // becomes -(7-3) = -4. A flow smaller than the net is clamped to 0.
        if (usePrice) {
            flowRead.metrics.totalPrice =
                max(abs(flowRead.metrics.totalPrice) - abs(netTotal), 0.0)
            if (flowDirection == FlowDirection.REVERSE) {
                flowRead.metrics.totalPrice = flowRead.metrics.totalPrice * -1.0
            }
        } else {
            flowRead.metrics.total =
                max(abs(flowRead.metrics.total) - abs(netTotal), 0.0)
            if (flowDirection == FlowDirection.REVERSE) {
                flowRead.metrics.total = flowRead.metrics.total * -1.0
            }
        }
    }

    /**
     * Values follow the order of the read list, so stack level k is the k-th rate and flow. NaN
     * demand fills stay NaN and are later dropped by convertToLineData.
     */
    private fun getReadValuesArray(readings: List<Read>, usePrice: Boolean): FloatArray {
        val size = readings.size
        val usageData = FloatArray(size)

        for (i in 0..size - 1) {
            val metrics = readings[i].metrics
            usageData[i] = if (usePrice) {
                metrics.totalPrice.toFloat()
            } else {
                metrics.total.toFloat()
            }
        }

        return usageData
    }

    /**
     * The interval comes from the first read whose interval start is not 0. Flags are ORed only
     * from that read onward, and the result is null when every start is 0. An entry with null data
     * gets no estimated marker.
     */
    private fun getGraphEntryData(readings: List<Read>): GraphEntryData? {
        val size = readings.size
        var data: GraphEntryData? = null
        for (i in 0..size - 1) {
            val reading = readings[i]

            if (data == null && reading.interval.start != 0L) {
                data = GraphEntryData(reading.interval)
            }
            data?.let {
                it.isEstimated = it.isEstimated or reading.metrics.isEstimated
                it.isEdited = it.isEdited or reading.metrics.isEdited
            }
        }

        return data
    }

    /**
     * Returns the first selected meter with this id, or null when none matches.
     */
    private fun getMeterForMeterId(
        meterId: MeterId,
        selectedMeters: List<Meter>
    ): Meter? {
        selectedMeters.forEach {
            if (meterId == it.meterId) {
                return it
            }
        }
        return null
    }

    private fun getDateFormat(viewType: ViewType): SimpleDateFormat {
        // Any view type other than the four listed, such as Dashboard, throws here, and with it
        // getXAxisLabelsForRange.
        val format = when (viewType) {
            ViewType.Day -> SimpleDateFormat(DAY_X_AXIS_LABEL_FORMAT_STRING, Locale.getDefault())
            ViewType.Week -> SimpleDateFormat(WEEK_X_AXIS_LABEL_FORMAT_STRING, Locale.getDefault())
            ViewType.Month -> SimpleDateFormat(
                MONTH_X_AXIS_LABEL_FORMAT_STRING,
                Locale.getDefault()
            )
            ViewType.Year -> SimpleDateFormat(YEAR_X_AXIS_LABEL_FORMAT_STRING, Locale.getDefault())
            else -> throw IllegalArgumentException("Unsupported ViewType argument provided.")
        }
        // Always add your date formatters time zone as the server time zone.
        // This correctly translates your displayed dates to the server
        // regardless of where they are in the world.
        format.timeZone = UtilDate.getServerTimeZone()

        return format
    }

    /**
     * Returns a Calendar field and an amount. The fifteen-minute flag only matters for Day; Week,
     * Month and Dashboard all step one day, and Year steps one month.
     */
    private fun getIteratorStep(
        viewType: ViewType,
        fifteenMinIntervals: Boolean
    ): Pair<Int, Int> {
        return when (viewType) {
            ViewType.Day -> {
                if (fifteenMinIntervals) {
                    Pair(Calendar.MINUTE, 15)
                } else {
                    Pair(Calendar.HOUR_OF_DAY, 1)
                }
            }

            ViewType.Week -> Pair(Calendar.DAY_OF_MONTH, 1)
            ViewType.Month -> Pair(Calendar.DAY_OF_MONTH, 1)
            ViewType.Year -> Pair(Calendar.MONTH, 1)
            ViewType.Dashboard -> Pair(Calendar.DAY_OF_MONTH, 1)
        }
    }

    /**
     * With 3 bar sets and a granularity of 1, each bar is (1-0.15)/3 ≈ 0.283 wide, so a group is
     * 3×0.283+0.15 = 1. Grouping from -0.5 then places group i between i-0.5 and i+0.5, centered
     * on slot i. A single set is left ungrouped.
     */
    private fun groupBars(barData: BarData, xAxis: XAxis) {
        if (barData.dataSetCount > 1) {
            val groupSpace = 0.15f
            val barSpace = 0.0f // No space between bars in the same group

            val barWidth = (xAxis.granularity - groupSpace) / barData.dataSetCount
            barData.barWidth = barWidth
            barData.groupBars(xAxis.axisMinimum, groupSpace, barSpace)
        }
    }

    /**
     * Upper limits on the x-axis label count, chosen by screen orientation in getMaxLabelCount.
     */
    companion object {
        private const val LANDSCAPE_MODE_DEFAULT_LABEL_COUNT = 31
        private const val PORTRAIT_MODE_DEFAULT_LABEL_COUNT = 15
    }
}

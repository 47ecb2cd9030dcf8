package coop.nisc.android.core.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.util.Pair
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.ui.widget.UsageCarouselWidget
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilView
import coop.nisc.android.core.viewmodel.IntervalReadingViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import java.util.Calendar

/**
 * A fragment to house the UsageCarouselWidgets
 * The carousel will create a widget for each of the configured number of past days.
 */
class UsageCarouselFragment : BaseFragment() {
    private lateinit var widgetContainer: LinearLayout
    private lateinit var carouselTitle: TextView
    private lateinit var scrollView: HorizontalScrollView

    private var startTime = -1L
    private var endTime = -1L

    private var request: IntervalReadingRequest? = null

    private lateinit var intervalReadingViewModel: IntervalReadingViewModel

    companion object {
        private const val REQUEST = "request"
    }

    override fun getPageName(): Nothing? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            request = savedInstanceState.getParcelable(REQUEST)
        }
        intervalReadingViewModel = ViewModelProvider(this).get(IntervalReadingViewModel::class.java)
        setupObserver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.usage_dashboard, container, false)

        carouselTitle = view.findViewById(R.id.usage_dashboard_title)
        widgetContainer = view.findViewById(R.id.usage_dashboard_widget_container)
        scrollView = view.findViewById(R.id.usage_dashboard_scroll)
        scrollView.isHorizontalScrollBarEnabled = false

        setupDayWidgets()
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(REQUEST, request)
    }

    private fun setupObserver() {
        intervalReadingViewModel.liveReadings.observe(this, LoadableResourceObserver({
            if (it != null) {
                val req = request
                if (req != null) {
                    dataReceived(it, req)
                } else {
                    // If data arrives with no stored request, every widget is put in the error
                    // state instead.
                    handleError(Exception("The request was null"))
                }
            }

        }, {
            handleError(it)
        }, {


        }))
    }

    /**
     * A function to add a widget for each day of the dashboard range
     */
    private fun setupDayWidgets() {
        val days = resources.getInteger(R.integer.usageDashboardTotalDays)
        val calendar = UtilDate.getServerCalendarInstance()

        UtilDate.setCalendarToEndOfDay(calendar)
        // The range ends at the end of yesterday, so today never gets a widget.
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        endTime = calendar.timeInMillis

        // We will add the widget in reverse order, from left to right
        for (i in 0 until days) {
            val time = calendar.timeInMillis
            val dayWidget = UsageCarouselWidget(requireContext(), time, bus)
            // The id is generated before initialize and assigned after it.
            val widgetId = UtilView.generateUnique(dayWidget)
            dayWidget.initialize()
            dayWidget.id = widgetId
            // Inserting at index 0 while stepping backwards one day at a time leaves the oldest
            // day on the left and yesterday on the right, which is why scrollRight shows the
            // latest day.
            widgetContainer.addView(dayWidget, 0)
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }

        // After the loop the calendar sits one day before the oldest widget. Moving it to the
        // start of that day puts startTime a day earlier than the first widget needs.
        UtilDate.setCalendarToStartOfDay(calendar)
        startTime = calendar.timeInMillis
    }

    /**
     * Refreshes each of the widgets with data pertaining to its date
     */
    fun loadDashboardUsage(serviceLocation: String?, accountNumber: String?, meterIds: ArrayList<MeterId>) {
        // meterIds.first() below supplies the units for the whole request, so an empty list must
        // be rejected here along with null strings.
        if (serviceLocation != null && accountNumber != null && meterIds.isNotEmpty()) {
            val req = IntervalReadingRequest(accountNumber,
                    serviceLocation,
                    meterIds,
                    startTime,
                    endTime,
                    ViewType.Dashboard,
                    meterIds.first().unitsOfMeasure)
            // The request is stored before fetching because the observer needs it to match
            // results. It is also saved in onSaveInstanceState and restored in onCreate so results
            // arriving after recreation still have a request.
            request = req
            intervalReadingViewModel.getReadings(req, true)
        } else {
            handleError(Exception("The serviceLocation, accountNumber, or meterIds were null or empty when trying to create the widget data"))
        }
    }

    private fun dataReceived(summaries: Map<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>, request: IntervalReadingRequest) {
        val data = getDashboardReads(summaries)
        setDashboardWidgetData(data, request)
        scrollRight()
    }

    /**
     * This will set the data for the widgets.
     * If there is no data for the day then we will set that widget to have a no-data state.
     * Otherwise, we will figure out if the widget should be graded on the curve and then set the widgets color scheme.
     */
    fun setDashboardWidgetData(readSummaries: Map<MeterId, Map<Int, Read>>, request: IntervalReadingRequest) {
        context?.let { ctx ->
            carouselTitle.text = ctx.resources.getQuantityString(R.plurals.usage_header_dashboard,
                    request.meterIds.size,
                    getMetersForTitle(request.meterIds))
        }
        val multiMeter = request.meterIds.size > 1
        if (readSummaries.isNotEmpty()) {
            // Every meter pass rewrites every widget, so with several meters the last meter
            // iterated decides each widget's final state. HashMap order is not defined, so that
            // meter can vary.
            for ((meterId, readsByDay) in readSummaries) {
                // Only average for single meter account
                val minAndAv = getMinimumAndAverage(readsByDay)
                val min = minAndAv.first
                val average = minAndAv.second

                for (j in 0 until widgetContainer.childCount) {
                    val daySummaryWidget = widgetContainer.getChildAt(j) as UsageCarouselWidget

                    var summary = readsByDay[daySummaryWidget.getDay()]
                    // A read is shown only if its interval starts on the same day as the widget. A
                    // day key that matches but falls on a different date is treated as no data.
                    summary = if (summary != null && UtilDate.isSameDay(summary.interval.start, daySummaryWidget.startTime)) {
                        val color = when {
                            multiMeter -> getColor(0.0, 0.0, 0.0)
                            else -> getColor(summary.metrics.total, average
                                    ?: 0.0, min
                                    ?: 0.0)
                        }

                        daySummaryWidget.setData(summary, meterId.unitsOfMeasure, color)
                        // continue skips the setNoData call below, which only runs when no
                        // matching read was found.
                        continue
                    } else {
                        null
                    }
                    daySummaryWidget.setNoData(meterId.unitsOfMeasure)
                }
            }
        } else {
            for (i in 0 until widgetContainer.childCount) {
                (widgetContainer.getChildAt(i) as UsageCarouselWidget).setNoData(request.unitsOfMeasure)
            }
        }
    }

    /**
     * This will loop through all the reading data and get a minimum
     * reading and average reading from the dataset
     */
    private fun getMinimumAndAverage(reads: Map<Int, Read>?): Pair<Double?, Double?> {
        if (reads != null && reads.isNotEmpty()) {
            var minReading: Double? = 0.0
            var avgReading = 0.0
            for ((_, value) in reads) {
                val d = value.metrics.total
                // The minimum starts at 0.0, so it only moves for negative totals. For
                // non-negative data min stays 0 and the colour scale is measured from zero.
                if (d < minReading!!) {    // Stop tracking the minimum if we're at a negative value; otherwise, it should never be below 0.00
                    minReading = d
                }
                avgReading += d
            }
            // The average covers every read in the map, not just the days that have a widget, so
            // extra days in the response shift the colour scale.
            avgReading /= reads.size.toDouble()
            return Pair(minReading, avgReading)
        } else {
            return Pair(0.0, 0.0)
        }
    }

    /**
     * A method to get the titles for a specific meter
     * We are already getting the descriptions but they are too long so we will just
     * use the meter number.
     */
    private fun getMetersForTitle(meterIds: List<MeterId>): String {
        var meterListName = ""
        for (i in meterIds.indices) {
            // The last meter number gets no trailing separator, and an empty list gives an empty
            // string.
            meterListName += if (i == meterIds.size - 1) {
                meterIds[i].meterNumber
            } else {
                meterIds[i].meterNumber + ", "
            }
        }
        return meterListName
    }

    /**
     * Compares the user's day's reading to its peers
     * Green = reading is lower than peers
     * Red = reading is higher than peers
     * Yellow = reading is the same as peers
     */
    private fun getColor(total: Double, average: Double, min: Double): Int {
        val totalAboveMin = total - min
        val averageAboveMin = average - min
        // Both channels are clamped to 0..255 by round. With min 0 and average 10, a total of 10
        // gives red 127 and green 127 (yellow), a total of 0 gives red 0 and green 255 (green),
        // and a total of 15 or more gives red 255.
        val red = round(((totalAboveMin - averageAboveMin) / averageAboveMin + 0.5) * 255)
        val green = round(((averageAboveMin - totalAboveMin) / averageAboveMin + 0.5) * 255)
        val blue = 0
        //Prevent infinity errors when dividing by 0
        return Color.rgb(if (averageAboveMin == 0.0) 0 else red, if (averageAboveMin == 0.0) 0 else green, blue)
    }

    /**
     * This function will convert the incoming rate specific readings into just a free map of reads
     */
    private fun getDashboardReads(all: Map<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>): Map<MeterId, Map<Int, Read>> {
        val map = HashMap<MeterId, Map<Int, Read>>()
        for ((meterId, value) in all) {
            // Only the entry keyed by a default-constructed RateTypeNameAndColor is read; other
            // rate types are ignored.
            val  forward = value[RateTypeNameAndColor()]
            if (forward != null) {
                // NET takes precedence. Otherwise FORWARD and REVERSE are summed, then either one
                // alone is used, and TOTAL comes last. Meters whose default rate entry has none of
                // these are left out of the result.
                if (forward.containsKey(FlowDirection.NET)) {
                    map[meterId] = forward[FlowDirection.NET]!!
                } else if (forward.containsKey(FlowDirection.FORWARD) && forward.containsKey(FlowDirection.REVERSE)) {
                    map[meterId] = merge(forward[FlowDirection.FORWARD]!!, forward[FlowDirection.REVERSE]!!)
                } else if (forward.containsKey(FlowDirection.FORWARD)) {
                    map[meterId] = forward[FlowDirection.FORWARD]!!
                } else if (forward.containsKey(FlowDirection.REVERSE)) {
                    map[meterId] = forward[FlowDirection.REVERSE]!!
                } else if (forward.containsKey(FlowDirection.TOTAL)) {
                    map[meterId] = forward[FlowDirection.TOTAL]!!
                }
            }
        }

        return map
    }

    /**
     * Helper function to merge both forward and reverse
     */
    private fun merge(forward: Map<Int, Read>, reverse: Map<Int, Read>): Map<Int, Read> {
        val map = HashMap<Int, Read>()
        for ((key, value) in forward) {
            // Forward reads are copied with Read(value) so the in-place total update below changes
            // the copies rather than the caller's maps.
            map[key] = Read(value)
        }
        for ((key, read) in reverse) {
            if (map.containsKey(key)) {
                val forwardRead = map[key]!!.metrics
                // Only metrics.total is combined. Other fields keep the forward read's values, and
                // a day present in only one direction keeps that direction's read as is.
                forwardRead.total = forwardRead.total + read.metrics.total
            } else {
                map[key] = Read(read)
            }
        }

        return map
    }

    fun scrollRight() {
        scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT)
    }

    private fun handleError(throwable: Throwable?) {
        throwable?.let {
            Logger.e(UsageCarouselFragment::class.java, it.message, it)
        }

        // Every widget is marked as errored even if some already hold data.
        for(i in 0 until widgetContainer.childCount) {
            (widgetContainer.getChildAt(i) as UsageCarouselWidget).setError()
        }
    }

    fun resetData() {
        carouselTitle.text = ""
        // Removing the widgets and calling setupDayWidgets again recomputes startTime and endTime,
        // so a reset across midnight moves the date range.
        widgetContainer.removeAllViews()
        setupDayWidgets()
        intervalReadingViewModel.reset()
    }

    private fun round(n: Double): Int {
        return when {
            // Values above 255 or below 0 clamp to the channel range, and toInt truncates
            // fractions. A NaN fails both tests and toInt gives 0.
            n > 255 -> 255
            n < 0 -> 0
            else -> n.toInt()
        }
    }
}

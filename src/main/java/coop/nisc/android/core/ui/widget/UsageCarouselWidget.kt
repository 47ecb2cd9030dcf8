package coop.nisc.android.core.ui.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.squareup.otto.Bus

import coop.nisc.android.core.R
import coop.nisc.android.core.event.graph.UsageDashboardWidgetClickedEvent
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilPrimaryColors
import coop.nisc.android.core.util.UtilUsage

import java.util.Calendar

/**
 * One carousel cell for a single server-time day, showing that day's usage total or a no-data or
 * error message.
 */
class UsageCarouselWidget (
    context: Context,
    var startTime: Long,
    val bus: Bus
) : RelativeLayout(context) {

    private val dateViewContainer: LinearLayout
    private val dateView: TextView
    private val amountView: TextView
    private val unitOfEnergy: TextView
    private val spinner: ProgressBar
    private val background: LinearLayout

    /* Whether a request has already been made to load data for this widget's day */
    private var requested = false

    /* Whether data has been retrieved yet for this widget's day */
    private var isLoaded = false

    /*
     * The end time, in milliseconds, of the day displayed by this UsageCarouselWidget
     */
    private var endTime: Long = 0

    /* The total amount of energy used, in whatever units are used by the metric preferences */
    private var amount = 0.0

    init {
        LayoutInflater.from(context).inflate(R.layout.usage_dashboard_widget, this)

        // Weekends get a gray cell, weekdays white. This uses the raw constructor time, before
        // setDate moves it to the start of the day.
        if (UtilDate.isWeekend(this.startTime)) {
            super.setBackgroundColor(Color.LTGRAY)
        } else {
            super.setBackgroundColor(Color.WHITE)
        }

        dateViewContainer = findViewById(R.id.day_view_date_container)
        dateView = findViewById(R.id.day_view_date)
        amountView = findViewById(R.id.day_view_amount)
        unitOfEnergy = findViewById(R.id.unit_of_energy)

        spinner = findViewById(R.id.day_view_prog_bar)
        background = findViewById(R.id.usage_dashboard_widget_background)

        // Starts unclickable, and initClickability at the end of init turns clicking back on with
        // the listener attached.
        isClickable = false
        isFocusable = true
        isFocusableInTouchMode = false

        background.setBackgroundColor(Color.parseColor(UtilPrimaryColors.getPrimaryColor()))
        dateViewContainer.setBackgroundColor(Color.parseColor(UtilPrimaryColors.getPrimaryColor()))
        // Moves startTime to the start of its server-time day, which changes what getDay and the
        // click event use.
        setDate(this.startTime)

        initClickability()
    }

    /**
     * Retrieves the date for which this Widget displays meter reading data (the server time day of
     * the constructor argument startTime).
     *
     * @return The date encoded as year * 10000 + month * 100 + day of month, where the month is
     *         zero-based.
     */
    fun getDay(): Int {
        val serverCalendarInstance = UtilDate.getServerCalendarInstance(startTime)
        // Example: 5 March 2024 with a zero-based month of 2 gives 2024 * 10000 + 2 * 100 + 5 =
        // 20240205.
        return serverCalendarInstance.get(Calendar.YEAR) * 10000 +
                serverCalendarInstance.get(Calendar.MONTH) * 100 +
                serverCalendarInstance.get(Calendar.DATE)
    }

    /** Loads data into this UsageCarouselWidget, if data has not yet already been loaded. */
    fun initialize() {
        // Skips the load if one is pending or done, so repeated scrolling never restarts a load.
        if (!(isLoaded || requested)) {
            load()
        }
    }

    /**
     * Begins the process of retrieving data to display within this UsageCarouselWidget.
     *
     * [setData] or [setNoData] must be called after this method to finish loading data into this
     * UsageCarouselWidget.
     */
    fun load() {
        amountView.visibility = View.INVISIBLE
        unitOfEnergy.visibility = View.INVISIBLE
        spinner.visibility = View.VISIBLE

        // Clearing isLoaded here lets a forced reload show the spinner again until setData,
        // setNoData or setError runs.
        isLoaded = false
        requested = true
    }

    /**
     * Sets the date for which this Widget displays data.
     *
     * @param time in milliseconds
     */
    private fun setDate(time: Long) {
        // The shared formatter's time zone is set on every call so the label matches the server
        // day, not the device day.
        UtilDate.GREATER_THAN_WEEK_FORMAT.timeZone = UtilDate.getServerTimeZone()

        val cal = UtilDate.getServerCalendarInstance(time)
        UtilDate.setCalendarToStartOfDay(cal)
        startTime = cal.timeInMillis

        UtilDate.setCalendarToEndOfDay(cal)
        endTime = cal.timeInMillis
        val serverCurrentTimeInMillis = UtilDate.getServerTimeInMillis()

        /*
         * If this Calendar object is set to a time in the future, set it to the current time
         * so that its UsageCarouselWidget will display a correct total interval length.
         */
        if (endTime > serverCurrentTimeInMillis) {
            // For today, endTime stops at the current server time rather than midnight, so the
            // interval covers only elapsed time.
            endTime = serverCurrentTimeInMillis
        }

        dateView.text = UtilDate.GREATER_THAN_WEEK_FORMAT.format(startTime)
    }

    /**
     * Load Widget with graph data and color the amount of kWs consumed a single color.
     */
    fun setData(summary: Read?, unitsOfMeasure: UnitsOfMeasure, color: Int) {
        amountView.visibility = View.VISIBLE
        unitOfEnergy.visibility = View.VISIBLE
        spinner.visibility = View.INVISIBLE

        if (summary == null) {
            setNoData(unitsOfMeasure)
            return
        }

        // Replaces the total, so calling this again for the same day shows that day's amount.
        amount = summary.metrics.total
        // Formats this summary's total.
        val label = UtilUsage.formatReading(amount, null)

        amountView.text = label
        amountView.setTextColor(color)
        unitOfEnergy.text = unitsOfMeasure.shortLabel
        setLoaded()
    }

    fun setNoData(unitsOfMeasure: UnitsOfMeasure) {
        noData = true
        amountView.text = context.getString(R.string.usage_text_no_data)
        unitOfEnergy.text = unitsOfMeasure.shortLabel
        spinner.visibility = View.INVISIBLE
        amountView.visibility = View.VISIBLE
        unitOfEnergy.visibility = View.VISIBLE
        setLoaded()
    }

    fun setError() {
        // Unlike setNoData, the unit label is neither set nor made visible here.
        error = true
        amountView.visibility = View.VISIBLE
        amountView.text = context.getString(R.string.usage_text_no_data)
        spinner.visibility = View.INVISIBLE
        setLoaded()
    }

    private fun setLoaded() {
        spinner.animation = null
        isLoaded = true
    }

    private var error: Boolean = false
    private var noData: Boolean = false

    private fun initClickability(): Unit {
        isClickable = true
        setOnClickListener {
            val args = Bundle()
            args.putString("coop.nisc.android.core.ViewType", ViewType.Day.name)
            args.putLong("coop.nisc.android.core.Date", startTime)
            // Sends the start of the day, so the day view opens on that day.
            bus.post(UsageDashboardWidgetClickedEvent(args))
        }
    }
}

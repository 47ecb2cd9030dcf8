/*
 * Holds the graph's current view type and replaces it with a new year, month, week or day view
 * when the caller drills up or down or picks a view directly. Each new view is built from either a
 * start date or a day offset, and always gets the shared y-axis label. A month view also receives
 * the billingPeriods list held at the moment it is built. Range stepping, the current range and
 * the chart title all delegate to whichever view is current. The injected constructor starts on a
 * year view with an empty billing-period list.
 */
package coop.nisc.android.core.graph.controller.impl

import android.content.Context

import coop.nisc.android.core.R
import coop.nisc.android.core.graph.controller.ViewTypeController
import coop.nisc.android.core.graph.view.GraphViewType
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.graph.view.impl.DayGraphViewType
import coop.nisc.android.core.graph.view.impl.GraphViewRange
import coop.nisc.android.core.graph.view.impl.MonthGraphViewType
import coop.nisc.android.core.graph.view.impl.WeekGraphViewType
import coop.nisc.android.core.graph.view.impl.YearGraphViewType
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.pojo.reading.Interval

import java.util.ArrayList
import java.util.Date

import javax.inject.Inject

class GraphViewTypeController(override var currentViewType: GraphViewType,
                              override var billingPeriods: ArrayList<BillingPeriod>,
                              override val yAxisLabel: String) : ViewTypeController {
    @Inject
    constructor(context: Context) : this(YearGraphViewType(),
            arrayListOf(),
            yAxisLabel = context.getString(R.string.usage_label_graph_usage_axis))

    /**
     * Builds a view positioned on the range containing startDate; the x-axis label is always
     * empty, and enum values other than the four handled throw.
     */
    private fun getViewType(viewType: ViewType, startDate: Date): GraphViewType {
        return when (viewType) {
            ViewType.Year -> YearGraphViewType(startDate, "", yAxisLabel)
            ViewType.Month -> MonthGraphViewType(startDate, "", yAxisLabel, billingPeriods)
            ViewType.Week -> WeekGraphViewType(startDate, "", yAxisLabel)
            ViewType.Day -> DayGraphViewType(startDate, "", yAxisLabel)
            else -> throw IllegalArgumentException("parameter [viewType=$viewType] is invalid")
        }
    }

    /**
     * Same mapping as the date overload, but positions the new view by a range offset instead of a
     * date.
     */
    private fun getViewType(viewType: ViewType, offset: Int): GraphViewType {
        return when (viewType) {
            ViewType.Year -> YearGraphViewType(offset, "", yAxisLabel)
            ViewType.Month -> MonthGraphViewType(offset, "", yAxisLabel, billingPeriods)
            ViewType.Week -> WeekGraphViewType(offset, "", yAxisLabel)
            ViewType.Day -> DayGraphViewType(offset, "", yAxisLabel)
            else -> throw IllegalArgumentException("parameter [viewType=$viewType] is invalid")
        }
    }

    override fun setViewType(viewType: ViewType, offset: Int) {
        currentViewType = getViewType(viewType, offset)
    }

    /**
     * A null view type or date leaves the current view unchanged instead of failing.
     */
    override fun setViewType(viewType: ViewType?, startDate: Date?) {
        if (viewType != null && startDate != null) {
            currentViewType = getViewType(viewType, startDate)
        }
    }

    /**
     * Steps to a coarser view around startDate and returns false only when already at year level.
     * Week and day move to month unless the date falls outside that month's billing period, in
     * which case they jump straight to year.
     */
    override fun moveUp(startDate: Date): Boolean {
        when (currentViewType.viewType) {
            ViewType.Year -> return false
            ViewType.Month -> {
                currentViewType = getViewType(ViewType.Year, startDate)
            }
            ViewType.Week, ViewType.Day -> {
                currentViewType = getViewType(ViewType.Month, startDate)
                // Fall back to the year view when the date lies outside the current billing period
                val interval = currentViewType.current.currentBillingPeriod?.interval ?: Interval()
                // Half-open check: with interval 1000..2000, a time of 2000 is outside, so the
                // view falls through to year.
                if (interval.start <= startDate.time && interval.end > startDate.time)
                    return true
                else
                    currentViewType = getViewType(ViewType.Year, startDate)
            }
            else -> throw IllegalStateException("currentViewType.getViewType() invalid")
        }
        return true
    }

    /**
     * Steps to a finer view around startDate; dates after the device's current time are refused
     * and leave the view unchanged.
     */
    override fun moveDown(startDate: Date): Boolean {
        if (startDate.after(Date())) {
            return false
        }
        when (currentViewType.viewType) {
            ViewType.Year -> {
                currentViewType = getViewType(ViewType.Month, startDate)
            }
            // Week has no finer level of its own here, so both month and week drop directly to
            // day.
            ViewType.Month, ViewType.Week -> {
                currentViewType = getViewType(ViewType.Day, startDate)
            }
            ViewType.Day -> {
                return false
            }
            else -> throw IllegalStateException("currentViewType.getViewType() invalid")
        }
        return true
    }

    override fun incrementViewRange(): Boolean {
        return currentViewType.incrementViewRange()
    }

    override fun decrementViewRange(): Boolean {
        return currentViewType.decrementViewRange()
    }

    override val currentViewRange: GraphViewRange get() {
        return currentViewType.current
    }

    override val chartTitle: String
        get() = currentViewType.chartTitle
}

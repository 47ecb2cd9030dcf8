/*
 * Describes a year-long graph view the same way: the nested range holds a year offset from the
 * current year and derives start-of-year and end-of-year timestamps in the server time zone, which
 * chartTitle formats as month-year text. A start date becomes an offset at construction. last is
 * the beginning of today on the server, not the start of a period. Every getter recomputes from
 * the current server time.
 */
package coop.nisc.android.core.graph.view.impl

import coop.nisc.android.core.graph.view.GraphViewType
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.util.UtilDate
import kotlinx.parcelize.Parcelize
import java.util.Calendar
import java.util.Date

@Parcelize
data class YearGraphViewType(override val current: GraphViewRange = YearGraphViewRange(),
                             override val xAxisLabel: String = "",
                             override val yAxisLabel: String = ""
) : GraphViewType() {
    override val viewType: ViewType
        get() = ViewType.Year

    constructor(offset: Int, xAxisLabel: String, yAxisLabel: String) : this(YearGraphViewRange(offset), xAxisLabel, yAxisLabel)

    constructor(startDate: Date, xAxisLabel: String, yAxisLabel: String) : this(YearGraphViewRange(startDate), xAxisLabel, yAxisLabel)

    /**
     * Uses the month-year format, so a title shows the first and last month of the year range.
     */
    override val chartTitle: String get() {
        val sdf = UtilDate.getMonthYearFormatInstance()
        sdf.timeZone = UtilDate.getServerTimeZone()

        val start = UtilDate.getServerCalendarInstance(current.start).time
        val end = UtilDate.getServerCalendarInstance(current.end).time

        return "${sdf.format(start)} - ${sdf.format(end)}"
    }

    @Parcelize
    private data class YearGraphViewRange(override var offset: Int = 0
    ) : GraphViewRange() {
        constructor(startDate: Date) : this() {
            offset = getOffsetFromDate(startDate)
        }

        override fun getOffsetFromDate(date: Date): Int {

            val compare = UtilDate.getServerCalendarInstance()
            compare.time = date
            // Both calendars are moved to start of year so the difference counts whole calendar
            // years; e.g. a date in March two years ago and today both become January 1, two years
            // apart.
            UtilDate.setCalendarToStartOfYear(compare)

            val now = UtilDate.getServerCalendarInstance()
            UtilDate.setCalendarToStartOfYear(now)

            val units = Calendar.YEAR
            val diff = -UtilDate.getUnitDiff(compare, now, units)

            return diff
        }

        override val start: Long
            get() {
                val start = UtilDate.getServerCalendarInstance()
                UtilDate.setCalendarToStartOfYear(start)
                // Offset 0 is January 1 of the current server year; offset -1 is January 1 of the
                // previous year.
                start.add(Calendar.YEAR, offset)
                return start.timeInMillis
            }
        override val end: Long
            get() {
                val start = UtilDate.getServerCalendarInstance(start)
                val end = UtilDate.getServerCalendarInstance()
                // Only the year is taken from start; the calendar is then moved to the end of that
                // year.
                end.set(Calendar.YEAR, start.get(Calendar.YEAR))
                UtilDate.setCalendarToEndOfYear(end)

                return end.timeInMillis
            }

        override val last: Long
            get() {
                // last does not depend on offset; it is always the start of today in server time.
                return UtilDate.getServerTodayBegin().timeInMillis
            }

    }
}

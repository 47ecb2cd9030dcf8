/*
 * Describes a week-long graph view: the outer type supplies the week view type and a chart title
 * built from its range, while the nested range turns a week offset into start, end and last
 * timestamps in the server time zone. Offset 0 is the current week and negative offsets are
 * earlier weeks. A start date is converted to an offset once, at construction. Each timestamp
 * getter recomputes from the current server time, so its result follows the clock rather than
 * being fixed when the object is created.
 */
package coop.nisc.android.core.graph.view.impl

import coop.nisc.android.core.graph.view.GraphViewType
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.util.UtilDate
import kotlinx.parcelize.Parcelize
import java.util.Calendar
import java.util.Date

@Parcelize
data class WeekGraphViewType(override val current: GraphViewRange = WeekGraphViewRange(),
                             override val xAxisLabel: String = "",
                             override val yAxisLabel: String = "") :
        GraphViewType() {

    override val viewType: ViewType
        get() = ViewType.Week

    constructor(offset: Int, xAxisLabel: String, yAxisLabel: String) : this(WeekGraphViewRange(offset), xAxisLabel, yAxisLabel)

    constructor(startDate: Date, xAxisLabel: String, yAxisLabel: String) : this(WeekGraphViewRange(startDate), xAxisLabel, yAxisLabel)

    /**
     * Formats both ends of the range with the date-time format in the server time zone and joins
     * them with a dash.
     */
    override val chartTitle: String get() {
        val sdf = UtilDate.getDateTimeFormatInstance()
        sdf.timeZone = UtilDate.getServerTimeZone()

        val start = UtilDate.getServerCalendarInstance(current.start).time
        val end = UtilDate.getServerCalendarInstance(current.end).time

        return "${sdf.format(start)} - ${sdf.format(end)}"
    }

    @Parcelize
    private data class WeekGraphViewRange(override var offset: Int = 0
    ) : GraphViewRange() {
        /**
         * The offset is derived here, so equality and parceling only ever see the offset, not the
         * date.
         */
        constructor(startDate: Date) : this() {
            offset = getOffsetFromDate(startDate)
        }

        override fun getOffsetFromDate(date: Date): Int {

            val compare = UtilDate.getServerCalendarInstance()
            compare.time = date

            val units = Calendar.WEEK_OF_YEAR
            // Takes the week difference between the given date and now and negates it; start later
            // adds this value to the current week.
            val diff = -UtilDate.getUnitDiff(compare, UtilDate.getServerCalendarInstance(), units)

            return diff
        }

        override val start: Long
            get() {
                val start = UtilDate.getServerCalendarInstance()
                // Day-of-week 1 is Sunday in java.util.Calendar, so the range begins on this
                // week's Sunday at start of day before the offset is added; e.g. offset -1 gives
                // the previous Sunday.
                start.set(Calendar.DAY_OF_WEEK, 1)
                UtilDate.setCalendarToStartOfDay(start)
                start.add(Calendar.WEEK_OF_MONTH, offset)
                return start.timeInMillis
            }
        override val end: Long
            get() {
                // Six days after start is the Saturday of that week.
                val start = UtilDate.getServerCalendarInstance(start).also { cal ->
                    cal.add(Calendar.DATE, 6)
                }
                val end = UtilDate.getServerCalendarInstance()
                // Only year, month and day are copied into a fresh calendar, which is then moved
                // to the end of that day.
                end.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH))
                UtilDate.setCalendarToEndOfDay(end)

                return end.timeInMillis
            }

        override val last: Long
            get() {
                // Unlike start, last ignores the offset and always gives this week's Sunday at
                // start of day.
                val last = UtilDate.getServerCalendarInstance()
                last.set(Calendar.DAY_OF_WEEK, 1)
                UtilDate.setCalendarToStartOfDay(last)
                return last.timeInMillis
            }

    }
}

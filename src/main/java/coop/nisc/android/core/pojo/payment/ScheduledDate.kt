/*
 * Holds a scheduled calendar day, converts it to a server-time Date and orders days by year, then
 * month, then day.
 */
package coop.nisc.android.core.pojo.payment

import coop.nisc.android.core.util.UtilDate
import java.util.Date

/** A calendar day a payment is scheduled for; month is 1-12. */
data class ScheduledDate(
    val year: Int = 0,
    val month: Int = 1,
    val dayOfMonth: Int = 1
) : Comparable<ScheduledDate> {

    /** Midnight of the day in the server's time zone. */
    fun asDate(): Date = UtilDate.getServerCalendarInstance().apply {
        // Without clear, the calendar's current time of day would stay in the result.
        clear()
        set(year, month - 1, dayOfMonth)
    }.time

    override fun compareTo(other: ScheduledDate): Int =
        compareValuesBy(this, other, { it.year }, { it.month }, { it.dayOfMonth })
}

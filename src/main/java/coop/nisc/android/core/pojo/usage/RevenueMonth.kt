/*
 * Represents a year and month that can be parcelled or serialized, built either from its fields or
 * from a timestamp. The timestamp constructor fills the year, the 1-based monthInt and a short
 * month name from a calendar the caller supplies. asTimestamp turns the month back into its start
 * time, and equality and hashing both depend on that conversion.
 */
package coop.nisc.android.core.pojo.usage

import android.os.Parcelable

import coop.nisc.android.core.util.UtilDate

import kotlinx.parcelize.Parcelize

import java.text.DateFormatSymbols
import java.util.Calendar

@Parcelize
data class RevenueMonth(var year: Int = 0, var month: String? = null, var monthInt: Int = 0): Parcelable, java.io.Serializable
{
    constructor(timestamp: Long, calendar: Calendar): this()
    {
        // The caller's calendar is changed in place, and its time zone decides which month the
        // timestamp falls in.
        calendar.timeInMillis = timestamp
        // Calendar.MONTH is zero-based, so January (0) is stored as 1.
        monthInt = calendar.get(Calendar.MONTH) + 1
        year = calendar.get(Calendar.YEAR)

        // An out-of-range month index leaves the name empty
        month = try
        {
            DateFormatSymbols().shortMonths[monthInt - 1]
        }
        catch (e: ArrayIndexOutOfBoundsException)
        {
            ""
        }
    }

    fun asTimestamp(calendar: Calendar): Long
    {
        // A year of 0, as the default constructor leaves it, always maps to timestamp 0.
        return if (year == 0)
        {
            0
        }
        else
        {
            // Converts back to zero-based on the caller's calendar, which is changed in place:
            // monthInt 3 sets Calendar.MONTH to 2.
            calendar.set(Calendar.MONTH, monthInt - 1)
            calendar.set(Calendar.YEAR, year)
            val monthBegin: Calendar = UtilDate.getMonthBegin(calendar)
            monthBegin.timeInMillis
        }
    }

    override fun equals(other: Any?): Boolean
    {
        // Equality compares month-start timestamps on a fresh server calendar, so month names are
        // ignored; hashCode uses the same timestamp.
        return (other is RevenueMonth)
                && UtilDate.getServerCalendarInstance().run {
                    asTimestamp(this) == other.asTimestamp(this)
                }
    }

    override fun hashCode(): Int
    {
        return UtilDate.getServerCalendarInstance().run { asTimestamp(this) }.hashCode()
    }
}

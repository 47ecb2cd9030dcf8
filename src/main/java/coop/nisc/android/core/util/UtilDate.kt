package coop.nisc.android.core.util

import android.content.Context
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Date helpers. "Server" calendars and formats use the co-op's time zone, which the app takes to be
 * the device's zone; every day, week, month and year boundary is computed in it.
 */
object UtilDate {

    /** Label of a usage day more than a week back, e.g. "Mon 3/4". */
    @JvmField
    val GREATER_THAN_WEEK_FORMAT = SimpleDateFormat("EEE M/d", Locale.getDefault())

    @JvmStatic
    fun getServerTimeZone(): TimeZone = TimeZone.getDefault()

    @JvmStatic
    fun getServerCalendarInstance(): Calendar = Calendar.getInstance(getServerTimeZone())

    @JvmStatic
    fun getServerCalendarInstance(millis: Long): Calendar =
        getServerCalendarInstance().apply { timeInMillis = millis }

    @JvmStatic
    fun getServerCalendarInstance(date: Date): Calendar = getServerCalendarInstance(date.time)

    @JvmStatic
    fun getServerTimeInMillis(): Long = getServerCalendarInstance().timeInMillis

    @JvmStatic
    fun getServerDate(millis: Long): Date = getServerCalendarInstance(millis).time

    @JvmStatic
    fun getServerTodayBegin(): Calendar = setCalendarToStartOfDay(getServerCalendarInstance())

    @JvmStatic
    fun getServerTodayEnd(): Calendar = setCalendarToEndOfDay(getServerCalendarInstance())

    @JvmStatic
    fun getDayStart(millis: Long): Calendar = setCalendarToStartOfDay(getServerCalendarInstance(millis))

    /** The last moment of the day of [millis]. */
    @JvmStatic
    fun getDayEnd(millis: Long): Date = setCalendarToEndOfDay(getServerCalendarInstance(millis)).time

    /** A new calendar at the first moment of the month [calendar] is in. */
    @JvmStatic
    fun getMonthBegin(calendar: Calendar): Calendar = setCalendarToStartOfMonth(calendar.clone() as Calendar)

    /** A new calendar at the last moment of the month [calendar] is in. */
    @JvmStatic
    fun getMonthEnd(calendar: Calendar): Calendar = setCalendarToEndOfMonth(calendar.clone() as Calendar)

    @JvmStatic
    fun getBeginningOfLastYear(): Calendar =
        setCalendarToStartOfYear(getServerCalendarInstance().apply { add(Calendar.YEAR, -1) })

    @JvmStatic
    fun setCalendarToStartOfDay(calendar: Calendar): Calendar = calendar.apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    @JvmStatic
    fun setCalendarToEndOfDay(calendar: Calendar): Calendar = calendar.apply {
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 999)
    }

    @JvmStatic
    fun setCalendarToStartOfMonth(calendar: Calendar): Calendar =
        setCalendarToStartOfDay(calendar.apply { set(Calendar.DAY_OF_MONTH, 1) })

    @JvmStatic
    fun setCalendarToEndOfMonth(calendar: Calendar): Calendar =
        setCalendarToEndOfDay(calendar.apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) })

    @JvmStatic
    fun setCalendarToStartOfYear(calendar: Calendar): Calendar =
        setCalendarToStartOfMonth(calendar.apply { set(Calendar.MONTH, Calendar.JANUARY) })

    @JvmStatic
    fun setCalendarToEndOfYear(calendar: Calendar): Calendar =
        setCalendarToEndOfMonth(calendar.apply { set(Calendar.MONTH, Calendar.DECEMBER) })

    /**
     * Whole calendar units from [start] to [end] (positive when [end] is later), counted between the
     * units' boundaries: 23:00 to 01:00 the next day is one DATE, 31 Dec to 1 Jan is one YEAR. Weeks
     * run Sunday to Saturday.
     */
    @JvmStatic
    fun getUnitDiff(start: Calendar, end: Calendar, unit: Int): Int = when (unit) {
        Calendar.YEAR -> end.get(Calendar.YEAR) - start.get(Calendar.YEAR)
        Calendar.MONTH -> (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 +
            end.get(Calendar.MONTH) - start.get(Calendar.MONTH)
        Calendar.WEEK_OF_YEAR, Calendar.WEEK_OF_MONTH -> ((weekStartDay(end) - weekStartDay(start)) / 7).toInt()
        Calendar.DATE, Calendar.DAY_OF_YEAR, Calendar.DAY_OF_WEEK -> (epochDay(end) - epochDay(start)).toInt()
        Calendar.HOUR, Calendar.HOUR_OF_DAY -> unitsBetween(start, end, TimeUnit.HOURS.toMillis(1))
        Calendar.MINUTE -> unitsBetween(start, end, TimeUnit.MINUTES.toMillis(1))
        Calendar.SECOND -> unitsBetween(start, end, 1000L)
        else -> throw IllegalArgumentException("Unsupported calendar unit $unit")
    }

    @JvmStatic
    fun getUnitDiff(start: Date, end: Date, unit: Int): Int =
        getUnitDiff(getServerCalendarInstance(start), getServerCalendarInstance(end), unit)

    /** As above, from a time in milliseconds; the count comes back as a Long. */
    @JvmStatic
    fun getUnitDiff(startMillis: Long, end: Date, unit: Int): Long =
        getUnitDiff(getServerCalendarInstance(startMillis), getServerCalendarInstance(end), unit).toLong()

    /** Day number of the calendar's local date, independent of time zone offsets and DST. */
    private fun epochDay(calendar: Calendar): Long {
        val utc = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        utc.clear()
        utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        return TimeUnit.MILLISECONDS.toDays(utc.timeInMillis)
    }

    private fun weekStartDay(calendar: Calendar): Long =
        epochDay(calendar) - (calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY)

    private fun unitsBetween(start: Calendar, end: Calendar, unitMillis: Long): Int =
        (Math.floorDiv(end.timeInMillis, unitMillis) - Math.floorDiv(start.timeInMillis, unitMillis)).toInt()

    @JvmStatic
    fun isInPast(millis: Long): Boolean = millis < getServerTimeInMillis()

    @JvmStatic
    fun isSameDay(first: Long, second: Long): Boolean =
        getUnitDiff(getServerCalendarInstance(first), getServerCalendarInstance(second), Calendar.DATE) == 0

    @JvmStatic
    fun isWeekend(millis: Long): Boolean = getServerCalendarInstance(millis).get(Calendar.DAY_OF_WEEK).let {
        it == Calendar.SATURDAY || it == Calendar.SUNDAY
    }

    /** True when [end] is later than one calendar month after [start]. */
    @JvmStatic
    fun isMoreThanMonthApart(start: Long, end: Long): Boolean =
        end > getServerCalendarInstance(start).apply { add(Calendar.MONTH, 1) }.timeInMillis

    @JvmStatic
    fun lessThanHourElapsed(start: Long, end: Long): Boolean = end - start < TimeUnit.HOURS.toMillis(1)

    @JvmStatic
    fun toDate(millis: Long?): Date? = millis?.let { Date(it) }

    @JvmStatic
    fun toMillis(date: Date?): Long? = date?.time

    /** Milliseconds as (fractional) minutes, the x unit of the usage charts. */
    @JvmStatic
    fun toMinutes(millis: Long): Float = millis / 60_000f

    /** Chart minutes back to milliseconds. */
    @JvmStatic
    fun toMilliseconds(minutes: Float): Long = (minutes * 60_000L).toLong()

    @JvmStatic
    fun secondsToMilliseconds(seconds: Long): Long = TimeUnit.SECONDS.toMillis(seconds)

    @JvmStatic
    fun hoursToSeconds(hours: Int): Int = hours * 3600

    @JvmStatic
    fun getDateFromMillis(millis: Long, format: DateFormat): String = format.format(Date(millis))

    @JvmStatic
    fun getDateFromMillis(millis: Long, pattern: String): String =
        getDateFromMillis(millis, serverFormat(pattern))

    /** Dates as the server writes them, e.g. 03/04/2024. */
    @JvmStatic
    fun getServerDateFormatInstance(): DateFormat = serverFormat("MM/dd/yyyy")

    /** Kotlin callers read the server date format as a property as well. */
    @get:JvmName("serverDateFormat")
    val serverDateFormatInstance: DateFormat
        get() = getServerDateFormatInstance()

    /** Short date of the usage graphs, e.g. 3/4/24. */
    @JvmStatic
    fun getDateTimeFormatInstance(): DateFormat = serverFormat("M/d/yy")

    @JvmStatic
    fun getMonthYearFormatInstance(): DateFormat = serverFormat("MMM yyyy")

    @JvmStatic
    fun getDefaultDateInstance(): DateFormat = withServerZone(DateFormat.getDateInstance(DateFormat.MEDIUM))

    @JvmStatic
    fun getDefaultTimeInstance(): DateFormat = withServerZone(DateFormat.getTimeInstance(DateFormat.SHORT))

    @JvmStatic
    fun getDefaultDateTimeInstance(): DateFormat =
        withServerZone(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT))

    /**
     * The period a usage value covers, for a view type of either enum (ViewType or ViewTypes, both
     * named Day, Week, Month, Year, Dashboard): a day, the week's first and last day, a month or a
     * year. Empty without a start.
     */
    @JvmStatic
    fun getFormattedDateRange(context: Context, viewType: Enum<*>, start: Long?): String {
        if (start == null) return ""
        val startCal = getServerCalendarInstance(start)
        val dateFormat = withServerZone(android.text.format.DateFormat.getDateFormat(context))
        return when (viewType.name) {
            "Week" -> {
                val end = (startCal.clone() as Calendar).apply { add(Calendar.DATE, 6) }
                "${dateFormat.format(startCal.time)} - ${dateFormat.format(end.time)}"
            }
            "Month" -> getMonthYearFormatInstance().format(startCal.time)
            "Year" -> startCal.get(Calendar.YEAR).toString()
            else -> dateFormat.format(startCal.time)
        }
    }

    private fun serverFormat(pattern: String): DateFormat = withServerZone(SimpleDateFormat(pattern, Locale.getDefault()))

    private fun withServerZone(format: DateFormat): DateFormat = format.apply { timeZone = getServerTimeZone() }
}

/*
 * Pins date arithmetic to a fixed zone and locale, then checks unit differences, month bounds,
 * same-day tests and formatted usage ranges against expected values. Each test builds its
 * calendars through the server-calendar factory, set to a given date and hour. The setup saves and
 * replaces the default zone and locale, and the teardown restores them. Without that restore,
 * Chicago time and the US locale would carry into later tests in the same JVM. Robolectric
 * supplies the application context that range formatting takes.
 */
package coop.nisc.android.core.util

import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** Day, week, month and year arithmetic the usage views, bill due dates and billing periods rest on. */
@RunWith(RobolectricTestRunner::class)
class DateRulesTest {

    /**
     * These hold the defaults found before each test so that restoreZone can put them back.
     */
    private lateinit var zone: TimeZone
    private lateinit var locale: Locale

    @Before
    fun fixZone() {
        zone = TimeZone.getDefault()
        locale = Locale.getDefault()
        // Chicago observes daylight saving, which the spring clock-change test relies on.
        // Locale.US calendars start weeks on Sunday.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"))
        Locale.setDefault(Locale.US)
    }

    @After
    fun restoreZone() {
        TimeZone.setDefault(zone)
        Locale.setDefault(locale)
    }

    /**
     * clear() drops every field, including the current minutes, seconds and milliseconds, before
     * the date and hour are set, so equal arguments give equal instants. The month is zero-based,
     * as in the Calendar constants.
     */
    private fun at(year: Int, month: Int, day: Int, hour: Int = 12): Calendar =
        UtilDate.getServerCalendarInstance().apply { clear(); set(year, month, day, hour, 0) }

    @Test
    fun dayDifferenceCountsMidnightsNotHours() {
        // From 23:00 on the 4th to 01:00 on the 5th is two hours yet one day. From midnight to
        // 23:00 on the same date is zero days.
        assertEquals(1, UtilDate.getUnitDiff(at(2024, Calendar.MARCH, 4, 23), at(2024, Calendar.MARCH, 5, 1), Calendar.DATE))
        assertEquals(0, UtilDate.getUnitDiff(at(2024, Calendar.MARCH, 5, 0), at(2024, Calendar.MARCH, 5, 23), Calendar.DATE))
    }

    /**
     * Midnight on the 9th to midnight on the 11th spans only 47 hours, yet it must still count as
     * 2 days.
     */
    @Test
    fun dayDifferenceIsWholeDaysAcrossTheSpringClockChange() {
        // 10 March 2024 has 23 hours in Chicago
        assertEquals(2, UtilDate.getUnitDiff(at(2024, Calendar.MARCH, 9, 0), at(2024, Calendar.MARCH, 11, 0), Calendar.DATE))
    }

    @Test
    fun dayDifferenceIsNegativeForAnEarlierEnd() {
        // An end before the start gives a negative count: the 8th to the 5th is -3. DAY_OF_YEAR is
        // accepted as a day unit as well.
        assertEquals(-3, UtilDate.getUnitDiff(at(2024, Calendar.MARCH, 8), at(2024, Calendar.MARCH, 5), Calendar.DAY_OF_YEAR))
    }

    @Test
    fun weeksRunFromSundayToSaturday() {
        // Saturday 9 March to Sunday 10 March is the next week; Sunday to the following Saturday is not
        assertEquals(1, UtilDate.getUnitDiff(at(2024, Calendar.MARCH, 9), at(2024, Calendar.MARCH, 10), Calendar.WEEK_OF_YEAR))
        // 10 March to 16 March is six days within one Sunday-to-Saturday week, so the count is
        // zero.
        assertEquals(0, UtilDate.getUnitDiff(at(2024, Calendar.MARCH, 10), at(2024, Calendar.MARCH, 16), Calendar.WEEK_OF_YEAR))
    }

    @Test
    fun monthAndYearDifferencesCrossTheNewYear() {
        val december = at(2023, Calendar.DECEMBER, 31)
        val january = at(2024, Calendar.JANUARY, 1)
        // The two dates are one day apart but cross both a month and a year boundary, so both
        // counts are 1.
        assertEquals(1, UtilDate.getUnitDiff(december, january, Calendar.MONTH))
        assertEquals(1, UtilDate.getUnitDiff(december, january, Calendar.YEAR))
    }

    @Test
    fun dayDifferenceFromMillisToADateComesBackAsALong() {
        // The Date overload of getUnitDiff returns a Long. From the end of 1 March to noon on 4
        // March is 3 days, so starting at the day's end neither adds nor loses a day.
        val dueEnd = UtilDate.getDayEnd(at(2024, Calendar.MARCH, 1).timeInMillis)
        assertEquals(3L, UtilDate.getUnitDiff(dueEnd.time, at(2024, Calendar.MARCH, 4).time, Calendar.DAY_OF_YEAR))
    }

    @Test
    fun endOfMonthFindsTheLeapDay() {
        // 2024 is a leap year, so February ends on the 29th. The time moves to the last hour and
        // millisecond of that day.
        val end = UtilDate.setCalendarToEndOfMonth(at(2024, Calendar.FEBRUARY, 10))
        assertEquals(29, end.get(Calendar.DAY_OF_MONTH))
        assertEquals(23, end.get(Calendar.HOUR_OF_DAY))
        assertEquals(999, end.get(Calendar.MILLISECOND))
    }

    @Test
    fun monthBeginLeavesTheGivenCalendarAlone() {
        val day = at(2024, Calendar.MAY, 17)
        val begin = UtilDate.getMonthBegin(day)
        assertEquals(1, begin.get(Calendar.DAY_OF_MONTH))
        // The original still reads 17, so getMonthBegin returns a separate calendar and leaves its
        // argument unchanged.
        assertEquals(17, day.get(Calendar.DAY_OF_MONTH))
    }

    @Test
    fun moreThanAMonthApartMeansPastTheSameDayNextMonth() {
        // From 31 January, 29 February is not more than a month apart but 1 March is. The boundary
        // falls at February's last day because February has no 31st.
        val start = at(2024, Calendar.JANUARY, 31).timeInMillis
        assertFalse(UtilDate.isMoreThanMonthApart(start, at(2024, Calendar.FEBRUARY, 29).timeInMillis))
        assertTrue(UtilDate.isMoreThanMonthApart(start, at(2024, Calendar.MARCH, 1).timeInMillis))
    }

    @Test
    fun sameDayIgnoresTheTime() {
        // Midnight and 23:00 on the same date match. 23:00 and the next midnight, only an hour
        // apart, do not.
        assertTrue(UtilDate.isSameDay(at(2024, Calendar.MARCH, 4, 0).timeInMillis, at(2024, Calendar.MARCH, 4, 23).timeInMillis))
        assertFalse(UtilDate.isSameDay(at(2024, Calendar.MARCH, 4, 23).timeInMillis, at(2024, Calendar.MARCH, 5, 0).timeInMillis))
    }

    @Test
    fun usageRangesShowTheWholeWeekMonthOrYear() {
        val context = RuntimeEnvironment.getApplication()
        // 3 March 2024 is a Sunday, so the week range runs to Saturday 9 March. A null start gives
        // an empty string.
        val start = at(2024, Calendar.MARCH, 3).timeInMillis
        assertEquals("3/3/24 - 3/9/24", UtilDate.getFormattedDateRange(context, UsageView.Week, start))
        assertEquals("Mar 2024", UtilDate.getFormattedDateRange(context, UsageView.Month, start))
        assertEquals("2024", UtilDate.getFormattedDateRange(context, UsageView.Year, start))
        assertEquals("", UtilDate.getFormattedDateRange(context, UsageView.Day, null))
    }

    /** Named like the app's usage view types, which getFormattedDateRange goes by. */
    private enum class UsageView { Day, Week, Month, Year }
}

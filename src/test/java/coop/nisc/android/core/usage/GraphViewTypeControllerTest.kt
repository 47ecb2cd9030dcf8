/*
 * Exercises the usage graph's view-type controller and chart factory without a server. The tests
 * cover the view-type constants, drilling down from year to month to day, month ranges bound to
 * billing periods, moving up out of a day, and how demand reads of two flow directions become line
 * points. Each controller test builds a GraphViewTypeController from a YearGraphViewType, a
 * billing-period list and a unit label. It then drives the controller with moveDown, moveUp,
 * setViewType and the increment and decrement calls, and reads currentViewType and
 * currentViewRange. All dates come from daysAgo, so the results hold on whatever day the tests
 * run.
 */
package coop.nisc.android.core.usage

import coop.nisc.android.core.graph.UsageColorCache
import coop.nisc.android.core.graph.controller.impl.GraphViewTypeController
import coop.nisc.android.core.graph.factory.impl.UsageGraphChartFactory
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.graph.view.ViewTypes
import coop.nisc.android.core.graph.view.impl.DayGraphViewType
import coop.nisc.android.core.graph.view.impl.YearGraphViewType
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.Interval
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.ReadingMetrics
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class GraphViewTypeControllerTest {

    /**
     * Returns local midnight of the day that many days before now, in epoch millis. daysAgo(0) is
     * today's midnight, so periods built from it meet exactly at whole-day boundaries.
     */
    private fun daysAgo(days: Int): Long = Calendar.getInstance().apply {
        add(Calendar.DATE, -days)
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test
    fun viewTypeStandsForTheViewTypesConstantOfItsName() {
        // Each ViewType must carry the same value as the ViewTypes constant of the same name, and
        // the reverse lookup by value must give back the enum.
        ViewType.values().forEach { assertEquals(ViewTypes.valueOf(it.name).value, it.value) }
        assertEquals(ViewType.Month, ViewType.getViewTypeForValue(ViewTypes.Month.value))
    }

    @Test
    fun drillsDownFromYearToMonthToDayAndNoFurther() {
        // The period list is empty, so the drill-down is checked without any billing-period
        // bounds.
        val controller = GraphViewTypeController(YearGraphViewType(), arrayListOf(), "kWh")
        val day = Date(daysAgo(3))

        // Each moveDown returns true while a finer view exists, and the date picks which month and
        // then which day opens.
        assertTrue(controller.moveDown(day))
        assertEquals(ViewType.Month, controller.currentViewType.viewType)
        assertTrue(controller.moveDown(day))
        assertEquals(ViewType.Day, controller.currentViewType.viewType)
        // The day view's range starts at the given date, which daysAgo already set to midnight.
        assertEquals(day.time, controller.currentViewRange.start)
        // Day is the finest view, so one more moveDown returns false.
        assertFalse(controller.moveDown(day))
    }

    @Test
    fun monthViewFollowsTheBillingPeriods() {
        // Two adjacent 30-day periods: from 60 to 30 days ago, and from 30 days ago to today's
        // midnight.
        val periods = arrayListOf(
            BillingPeriod(interval = Interval(daysAgo(60), daysAgo(30))),
            BillingPeriod(interval = Interval(daysAgo(30), daysAgo(0)))
        )
        val controller = GraphViewTypeController(YearGraphViewType(), periods, "kWh")

        // A date 45 days ago lies in the older period, so the month view takes that period's
        // bounds and not those of a calendar month.
        controller.setViewType(ViewType.Month, Date(daysAgo(45)))

        assertEquals(daysAgo(60), controller.currentViewRange.start)
        // The older period is the first one, so there is no earlier range to step back to.
        assertFalse(controller.decrementViewRange())
        // The overload taking a number instead of a date is expected to open the newest period,
        // the one ending at today's midnight.
        controller.setViewType(ViewType.Month, 0)
        assertEquals(daysAgo(0), controller.currentViewRange.end)
        // The newest period has no later neighbour, so incrementViewRange returns false.
        assertFalse(controller.incrementViewRange())
    }

    @Test
    fun movingUpFromADayOutsideTheBillingPeriodsGoesToTheYear() {
        // There is only one period, the last 30 days, so a day 90 days back lies outside it.
        val controller = GraphViewTypeController(YearGraphViewType(), arrayListOf(BillingPeriod(interval = Interval(daysAgo(30), daysAgo(0)))), "kWh")
        controller.setViewType(ViewType.Day, Date(daysAgo(90)))

        // Moving up from that day finds no billing period around it, so the controller skips the
        // month view and lands on the year.
        assertTrue(controller.moveUp(Date(daysAgo(90))))

        assertEquals(ViewType.Year, controller.currentViewType.viewType)
    }

    @Test
    fun demandFlowsReadAtDifferentHoursEachDrawOnlyTheirOwnPoints() {
        // Hourly reads for one kW meter on one rate: forward flow for hours 0 to 6 at 4 kW and
        // reverse flow only for hours 3 to 6 at 2.5 kW, so the two series start at different
        // hours.
        val start = daysAgo(3)
        val hour = 3_600_000L
        val meterId = MeterId("88010001", hashSetOf(), 1, UnitsOfMeasure.KW, Industry.ELECTRIC, "MB-8801", null)
        // Maps each hour's offset in seconds (hour 3 gives 10800) to a one-hour Read that starts
        // that many hours after start and carries the given total.
        fun reads(hours: IntRange, kw: Double) = hours.associate { it * 3600 to Read(Interval(start + it * hour, start + (it + 1) * hour), metrics = ReadingMetrics(total = kw)) }
        val readings = mapOf(meterId to mapOf(RateTypeNameAndColor() to mapOf(FlowDirection.FORWARD to reads(0..6, 4.0), FlowDirection.REVERSE to reads(3..6, 2.5))))
        val factory = UsageGraphChartFactory(RuntimeEnvironment.getApplication())
        val day = DayGraphViewType(Date(start), "", "")
        // The chart adapter is for a day view spanning exactly the seven hours read.
        val adapter = factory.getChart(day, start, start + 7 * hour, false, "")

        factory.addReadings(readings, listOf(Meter(meterId)), adapter, UsageColorCache(), day, false, start, start + 7 * hour, false, true, false)

        // Each line data set is reduced to its (x, y) pairs, where x is the hour index.
        val lines = adapter.combinedChart.data.lineData.dataSets.map { set -> set.values.map { it.x to it.y } }
        // Forward flow must give seven points at 4.0 and reverse flow four points at 2.5 from hour
        // 3 on, so neither series is padded out to the other's hours.
        assertEquals(listOf((0..6).map { it.toFloat() to 4.0f }, (3..6).map { it.toFloat() to 2.5f }), lines)
    }
}

package coop.nisc.android.core.usage

import coop.nisc.android.core.graph.controller.impl.GraphViewTypeController
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.graph.view.ViewTypes
import coop.nisc.android.core.graph.view.impl.YearGraphViewType
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.pojo.reading.Interval
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class GraphViewTypeControllerTest {

    private fun daysAgo(days: Int): Long = Calendar.getInstance().apply {
        add(Calendar.DATE, -days)
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test
    fun viewTypeStandsForTheViewTypesConstantOfItsName() {
        ViewType.values().forEach { assertEquals(ViewTypes.valueOf(it.name).value, it.value) }
        assertEquals(ViewType.Month, ViewType.getViewTypeForValue(ViewTypes.Month.value))
    }

    @Test
    fun drillsDownFromYearToMonthToDayAndNoFurther() {
        val controller = GraphViewTypeController(YearGraphViewType(), arrayListOf(), "kWh")
        val day = Date(daysAgo(3))

        assertTrue(controller.moveDown(day))
        assertEquals(ViewType.Month, controller.currentViewType.viewType)
        assertTrue(controller.moveDown(day))
        assertEquals(ViewType.Day, controller.currentViewType.viewType)
        assertEquals(day.time, controller.currentViewRange.start)
        assertFalse(controller.moveDown(day))
    }

    @Test
    fun monthViewFollowsTheBillingPeriods() {
        val periods = arrayListOf(
            BillingPeriod(interval = Interval(daysAgo(60), daysAgo(30))),
            BillingPeriod(interval = Interval(daysAgo(30), daysAgo(0)))
        )
        val controller = GraphViewTypeController(YearGraphViewType(), periods, "kWh")

        controller.setViewType(ViewType.Month, Date(daysAgo(45)))

        assertEquals(daysAgo(60), controller.currentViewRange.start)
        assertFalse(controller.decrementViewRange())
        controller.setViewType(ViewType.Month, 0)
        assertEquals(daysAgo(0), controller.currentViewRange.end)
        assertFalse(controller.incrementViewRange())
    }

    @Test
    fun movingUpFromADayOutsideTheBillingPeriodsGoesToTheYear() {
        val controller = GraphViewTypeController(YearGraphViewType(), arrayListOf(BillingPeriod(interval = Interval(daysAgo(30), daysAgo(0)))), "kWh")
        controller.setViewType(ViewType.Day, Date(daysAgo(90)))

        assertTrue(controller.moveUp(Date(daysAgo(90))))

        assertEquals(ViewType.Year, controller.currentViewType.viewType)
    }
}

/*
 * Calls ServerIntervalReadingProvider directly against the stub server and compares its results
 * with the seeded daily values of meter 88010001. A year-view request over one month must come
 * back as a single read totalling that month's days. A week-view request over seven days must come
 * back as one read per day, in date order. The request helper builds its ranges from local
 * midnights and ends them one millisecond before the end day.
 */
package coop.nisc.android.core.usage

import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.server.StubServerTest
import coop.nisc.android.core.server.provider.ServerIntervalReadingProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class IntervalReadingServerTest : StubServerTest() {

    /**
     * The meter list is left empty, yet the responses below are expected to hold exactly one meter
     * summary.
     */
    private fun request(start: LocalDate, end: LocalDate, viewType: ViewType) = IntervalReadingRequest(
        ACCOUNT.toString(), "700101", arrayListOf<MeterId>(), millis(start), millis(end) - 1, viewType, UnitsOfMeasure.KWH
    )

    private fun millis(day: LocalDate) = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /** The seeded daily values of the days starting in [from, to). */
    private fun seeded(from: LocalDate, to: LocalDate): List<Double> {
        val meter = StubServer.state().data.getAsJsonObject("intervalReadings").getAsJsonObject("meters").getAsJsonObject("88010001")
        val first = meter.get("firstDay").asLong
        // Index i stands for the day firstDay plus i, and only days in [from, to) keep their
        // value, so the seed's order is preserved.
        return meter.getAsJsonArray("daily").mapIndexedNotNull { i, v ->
            val day = LocalDate.ofInstant(java.time.Instant.ofEpochMilli(first), ZoneId.systemDefault()).plusDays(i.toLong())
            if (day >= from && day < to) v.asDouble else null
        }
    }

    @Test
    fun yearViewGetsOneReadAMonthSummingItsDays() {
        signIn()
        val lastMonth = LocalDate.now().withDayOfMonth(1).minusMonths(1)

        val summary = inject(ServerIntervalReadingProvider::class.java)
            .getReadings(request(lastMonth, lastMonth.plusMonths(1), ViewType.Year)).single().readings.single()

        val read = summary.reads.single()
        assertEquals(seeded(lastMonth, lastMonth.plusMonths(1)).sum(), read.metrics.total, 0.001)
        // The read's revenue month must be the month's number, from 1 to 12.
        assertEquals(lastMonth.monthValue, read.revenueMonth!!.monthInt)
    }

    @Test
    fun weekViewGetsOneReadADay() {
        signIn()
        val start = LocalDate.now().minusDays(10)

        val reads = inject(ServerIntervalReadingProvider::class.java)
            .getReadings(request(start, start.plusDays(7), ViewType.Week)).single().readings.single().reads

        // Compared element by element, so the provider must return exactly seven daily totals in
        // date order.
        assertEquals(seeded(start, start.plusDays(7)), reads.map { it.metrics.total })
    }
}

package coop.nisc.android.core.usage

import coop.nisc.android.core.database.chooseCoop
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.model.IntervalReadingRetrievalModel
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.server.StubServerTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class IntervalReadingRetrievalTest : StubServerTest() {

    @Test
    fun monthOfReadingsFetchedIsStoredAndSummed() = runBlocking {
        chooseCoop("usagetest")
        signIn()
        val zone = ZoneId.systemDefault()
        val month = LocalDate.now().withDayOfMonth(1).minusMonths(1)
        val meterId = MeterId("88010001", hashSetOf(), 1, UnitsOfMeasure.KWH, Industry.ELECTRIC, "MB-8801", null)
        val request = IntervalReadingRequest(ACCOUNT.toString(), "700101", arrayListOf(meterId),
            month.atStartOfDay(zone).toInstant().toEpochMilli(), month.plusMonths(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1,
            ViewType.Year, UnitsOfMeasure.KWH)

        val readings = inject(IntervalReadingRetrievalModel::class.java).getReadings(request, true)

        val seed = StubServer.state().data.getAsJsonObject("intervalReadings").getAsJsonObject("meters").getAsJsonObject("88010001")
        val first = LocalDate.ofInstant(Instant.ofEpochMilli(seed.get("firstDay").asLong), zone)
        val expected = seed.getAsJsonArray("daily").filterIndexed { i, _ -> first.plusDays(i.toLong()).let { it >= month && it < month.plusMonths(1) } }
            .sumOf { it.asDouble }
        assertEquals(listOf("88010001"), readings.keys.map { it.meterNumber })
        val reads = readings.values.single().values.single().getValue(FlowDirection.FORWARD).values
        assertEquals(expected, reads.sumOf { it.metrics.total }, 0.001)
    }
}

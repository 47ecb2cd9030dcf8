/*
 * Checks that interval readings fetched for one meter over the previous calendar month are stored
 * once and summed correctly, and that the reading service reports a missing request in a toast.
 * request builds a fresh IntervalReadingRequest on each access, covering last month in the system
 * zone. Each retrieval test chooses the usagetest co-op, signs in and calls getReadings. It then
 * compares the forward-flow total with seededTotal, which sums the stub server's daily values
 * whose dates fall inside the same month.
 */
package coop.nisc.android.core.usage

import android.content.Intent
import android.os.Looper
import coop.nisc.android.core.database.chooseCoop
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.model.IntervalReadingRetrievalModel
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.server.StubServerTest
import coop.nisc.android.core.server.handleWork
import coop.nisc.android.core.server.service.IntervalReadingProviderService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class IntervalReadingRetrievalTest : StubServerTest() {

    private val zone = ZoneId.systemDefault()
    /**
     * This is the first day of the month before the current one; for example, a run on the 15th of
     * a month gives the 1st of the month before.
     */
    private val month = LocalDate.now().withDayOfMonth(1).minusMonths(1)
    /**
     * A getter, so every use builds a new request; the startDate change in one test does not leak
     * into later calls.
     */
    private val request get() = IntervalReadingRequest(ACCOUNT.toString(), "700101",
        arrayListOf(MeterId("88010001", hashSetOf(), 1, UnitsOfMeasure.KWH, Industry.ELECTRIC, "MB-8801", null)),
        month.atStartOfDay(zone).toInstant().toEpochMilli(), month.plusMonths(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1,
        ViewType.Year, UnitsOfMeasure.KWH)

    @Test
    fun monthOfReadingsFetchedIsStoredAndSummed() = runBlocking {
        chooseCoop("usagetest")
        signIn()

        val readings = inject(IntervalReadingRetrievalModel::class.java).getReadings(request, true)

        assertEquals(listOf("88010001"), readings.keys.map { it.meterNumber })
        // Totals are doubles summed in different orders, hence the 0.001 tolerance.
        assertEquals(seededTotal(), total(readings), 0.001)
    }

    @Test
    fun daysFetchedAgainAreStoredOnce() = runBlocking {
        chooseCoop("usagetest")
        signIn()
        val model = inject(IntervalReadingRetrievalModel::class.java)
        // The same month is fetched twice, and the total must still equal the seed, so days
        // returned by the second fetch must not be added again.
        model.getReadings(request, true)

        assertEquals(seededTotal(), total(model.getReadings(request, true)), 0.001)
    }

    @Test
    fun aMonthEndingWhereTheRangeStartsIsNotCountedInIt() = runBlocking {
        chooseCoop("usagetest")
        signIn()
        val model = inject(IntervalReadingRetrievalModel::class.java)
        // the month before is stored too; its reading ends at the start of the month asked for
        model.getReadings(request.apply { startDate = month.minusMonths(1).atStartOfDay(zone).toInstant().toEpochMilli() }, true)

        // Read back for the original month, the total must cover only that month, so a reading
        // ending exactly at its start is not counted.
        assertEquals(seededTotal(), total(model.getReadings(request)), 0.001)
    }

    /** The service's work runs on a worker thread, which has no Looper to show a toast from. */
    @Test
    fun aReadingWorkWithoutItsRequestIsToldInAToast() {
        val service = Robolectric.buildService(IntervalReadingProviderService::class.java).create().get()
        var failure: Throwable? = null
        // The work runs on a separate thread that is joined, and any throwable is kept so
        // assertNull reports it instead of losing it on that thread.
        thread { try { handleWork(service, Intent("coop.nisc.android.core.intent.action.ACTION_GET_INTERVAL_READINGS")) } catch (e: Throwable) { failure = e } }.join()
        // Idling the main looper runs whatever the worker posted there, so the toast exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(failure)
        assertEquals("There is no interval reading request specified.", ShadowToast.getTextOfLatestToast())
    }

    private fun total(readings: Map<MeterId, Map<*, Map<FlowDirection, Map<Int, Read>>>>) =
        readings.values.single().values.single().getValue(FlowDirection.FORWARD).values.sumOf { it.metrics.total }

    private fun seededTotal(): Double {
        val seed = StubServer.state().data.getAsJsonObject("intervalReadings").getAsJsonObject("meters").getAsJsonObject("88010001")
        val first = LocalDate.ofInstant(Instant.ofEpochMilli(seed.get("firstDay").asLong), zone)
        // Entry i of daily falls on firstDay plus i days; for example, if firstDay is ten days
        // before month, the entries from index 10 through 10 plus the month's length minus 1 are
        // summed.
        return seed.getAsJsonArray("daily").filterIndexed { i, _ -> first.plusDays(i.toLong()).let { it >= month && it < month.plusMonths(1) } }
            .sumOf { it.asDouble }
    }
}

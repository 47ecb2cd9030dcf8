/*
 * Checks that prefetching usage for one service location stores its interval readings and marks
 * the location as fetched. After choosing the co-op and signing in, it runs the fetch service
 * directly, then asks the local reading store about last calendar month on the location's one
 * meter.
 */
package coop.nisc.android.core.usage

import coop.nisc.android.core.database.chooseCoop
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.servicelocation.ServiceLocationId
import coop.nisc.android.core.pojo.utility.UsageFetchManager
import coop.nisc.android.core.server.StubServerTest
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider
import coop.nisc.android.core.server.service.UsageFetchService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class UsagePrefetchTest : StubServerTest() {

    @Test
    fun prefetchStoresTheLocationsReadings() = runBlocking {
        chooseCoop("prefetchtest")
        signIn()
        val location = ServiceLocation().apply {
            accountNumber = ACCOUNT
            serviceLocationId = ServiceLocationId("700101")
        }

        // The service is only created, and fetch is called on it directly rather than through an
        // intent.
        Robolectric.buildService(UsageFetchService::class.java).create().get().fetch(location, true)

        // When run on 15 March, this month and the bounds below cover 1 February 00:00 up to the
        // last millisecond of February, in the device's time zone.
        val month = LocalDate.now().withDayOfMonth(1).minusMonths(1)
        val zone = ZoneId.systemDefault()
        val meterId = MeterId("88010001", hashSetOf(), 1, UnitsOfMeasure.KWH, Industry.ELECTRIC, "MB-8801", null)
        val lastMonth = IntervalReadingRequest(ACCOUNT.toString(), "700101", arrayListOf(meterId),
            month.atStartOfDay(zone).toInstant().toEpochMilli(), month.plusMonths(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1,
            ViewType.Year, UnitsOfMeasure.KWH)
        // The expected map holds only this meter, marked true.
        assertEquals(mapOf(meterId to true), inject(DatabaseIntervalReadingProvider::class.java).hasReadings(lastMonth))
        assertTrue(inject(UsageFetchManager::class.java).hasLocationAlreadyBeenFetched(location))
    }
}

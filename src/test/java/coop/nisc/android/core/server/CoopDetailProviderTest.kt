/*
 * Queries CoopDetailProvider against the stub server's co-op list. It covers paged location search
 * with the nearest co-op first, case-insensitive name search, lookup by domain, and an error for
 * an unknown domain.
 */
package coop.nisc.android.core.server

import coop.nisc.android.core.server.provider.CoopDetailProvider
import coop.nisc.android.core.server.response.DataProviderException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoopDetailProviderTest : StubServerTest() {

    private val coops get() = inject(CoopDetailProvider::class.java)

    @Test
    fun nearbyCoopsComeNearestFirstFiveToAPage() {
        val firstPage = coops.getCoopDetailsNearLocation(41.2, -96.2, 1)
        val secondPage = coops.getCoopDetailsNearLocation(41.2, -96.2, 2)

        // Five results on page 1 and one on page 2 means six co-ops are returned for this point,
        // five to a page.
        assertEquals(5, firstPage.size)
        assertEquals("cedarcreek", firstPage[0].domain)
        assertEquals(listOf("riverbend"), secondPage.map { it.domain })
    }

    @Test
    fun searchByNameIgnoresCase() {
        // The lower-case "cedar" matches the capitalised name.
        assertEquals(listOf("Cedar Creek Electric Cooperative"), coops.getCoopDetailsForQuery("cedar").map { it.name })
    }

    @Test
    fun detailByDomainPointsTheSettingsServiceAtTheServer() {
        val detail = coops.getCoopDetailByDomain("cedarcreek")!!

        assertEquals("Cedar Creek Electric Cooperative", detail.name)
        // The settings service URL in the detail is the stub server's base URL.
        assertEquals(stubserver.StubServer.baseUrl(), detail.awsSpillwayServiceUrl)
    }

    @Test
    fun unknownDomainIsAnError() {
        assertThrows(DataProviderException::class.java) { coops.getCoopDetailByDomain("nosuchcoop") }
    }
}

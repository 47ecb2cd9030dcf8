/*
 * Tests meter read submission against the stub server. A read 900 above the last passes
 * validation, is sent through ReadMeterService, and comes back both in the submit response and in
 * a fresh meterReads fetch. A read below the last is judged by UtilConsumerReadValidation as a
 * rollover warning when the meter has a dial limit, and as an error when the limit is zero.
 * meterReads fetches the account's summaries with the secured RestClient and parses them with the
 * injected Parser.
 */
package coop.nisc.android.core.usage

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.StubServerTest
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.service.ReadMeterService
import coop.nisc.android.core.util.UtilConsumerReadValidation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class MeterReadSubmissionTest : StubServerTest() {

    private fun meterReads(): List<ConsumerReadMeterSummary> =
        SmartHubToothpick.getInjector().getInstance(RestClient::class.java, Secured::class.java).get("${inject(UrlProvider::class.java).get()}/secured/readings/meterReads?accountNumber=$ACCOUNT",
            SimpleResponseHandler(object : TypeToken<List<ConsumerReadMeterSummary>>() {}, inject(Parser::class.java)))

    @Test
    fun submittedReadIsStoredAndReturned() {
        signIn()
        val summary = meterReads().single()
        val read = summary.previousMeterReading + 900
        // An empty validation result means the read raised no warning or error.
        assertEquals("", UtilConsumerReadValidation.validateReading(read, summary))
        summary.unprocessedMeterReading = read
        summary.unprocessedReadingDate = System.currentTimeMillis()

        // The service is created through Robolectric and submit is called directly, so its
        // response can be checked at once.
        val response = Robolectric.buildService(ReadMeterService::class.java).create().get().submit(summary)

        assertNull(response.exception)
        assertEquals(read, response.summary!!.unprocessedMeterReading)
        // A second fetch confirms the server stored the read rather than only echoing it in the
        // response.
        assertEquals(read, meterReads().single().unprocessedMeterReading)
    }

    @Test
    fun readLowerThanTheLastIsQuestionedAsARolloverOrRefused() {
        signIn()
        val summary = meterReads().single().apply {
            // Turns on the high/low check, with an average of 900 and a 50 percent high threshold
            // as the reference usage.
            performHighLowCheck = true
            averageUsage = BigDecimal(900)
            highPercentage = BigDecimal(50)
        }
        val lower = summary.previousMeterReading - 10

        // the seeded meter rolls over at its dial limit: far more usage than usual, so the member is asked
        val rollover = UtilConsumerReadValidation.validateReading(lower, summary)
        assertEquals(UtilConsumerReadValidation.WARNING_HIGH, rollover)
        // A warning is not an error, so the member may still confirm and send the read.
        assertFalse(UtilConsumerReadValidation.isError(rollover))
        // without a dial limit it cannot be sent
        summary.meterDialLimit = 0
        assertTrue(UtilConsumerReadValidation.isError(UtilConsumerReadValidation.validateReading(lower, summary)))
    }
}

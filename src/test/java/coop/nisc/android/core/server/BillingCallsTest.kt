package coop.nisc.android.core.server

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.bill.BillingHistoryOverview
import coop.nisc.android.core.pojo.payment.AcctPayment
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.payment.PaymentHistoryOverview
import coop.nisc.android.core.pojo.payment.PaymentResponse3
import coop.nisc.android.core.pojo.payment.PaymentSubmission
import coop.nisc.android.core.server.consumer.Parser
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * The billing calls (as WebServiceBillingProvider makes them) on the signed-in member's secured
 * client.
 */
@RunWith(RobolectricTestRunner::class)
class BillingCallsTest : StubServerTest() {

    private val secured get() = SmartHubToothpick.getInjector().getInstance(RestClient::class.java, Secured::class.java)
    private val services get() = inject(UrlProvider::class.java).get()
    private val parser get() = inject(Parser::class.java)
    private val account = QueryParameters.Builder().add("acctNbr", ACCOUNT.toString()).build()

    @Test
    fun billHistoryComesNewestFirst() {
        signIn()

        val bills = secured.get(
            "$services/secured/billing/history/overview/", account,
            SimpleResponseHandler(object : TypeToken<List<BillingHistoryOverview>>() {}, parser, emptyList())
        )

        assertEquals(6, bills.size)
        assertEquals(bills.sortedByDescending { it.billingDateTimestamp }, bills)
    }

    @Test
    fun postedPaymentIsPendingAndLowersTheBalance() {
        signIn()
        val card = NiscEAcct().apply {
            setCardSw(true)
            account.maskedNbr = "************1111"
        }
        val payment = AcctPayment(customerNbr = "5001", accountNbr = ACCOUNT.toString(), typeService = "ELEC", paymentAmt = BigDecimal("42.37"))

        val responses = secured.post(
            "$services/secured/gatewayPayments/groupSubmission/", PaymentSubmission(card, listOf(payment)),
            SimpleResponseHandler(Array<PaymentResponse3>::class.java, parser)
        )

        assertEquals(BigDecimal("42.37"), responses.single().totalPaymentAmt)
        val pending = secured.get(
            "$services/secured/payments/unprocessed/", account,
            SimpleResponseHandler(object : TypeToken<List<PaymentHistoryOverview>>() {}, parser, emptyList())
        ).single()
        assertEquals(BigDecimal("42.37"), pending.paymentAmount)
        assertEquals("Card ending 1111", pending.description)
        val summary = StubServer.state().data.getAsJsonArray("accounts")[0].asJsonObject.getAsJsonObject("summary")
        assertEquals(BigDecimal("100.00"), summary.get("accountBalance").asBigDecimal)
    }
}

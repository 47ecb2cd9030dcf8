/*
 * Tests BillingProvider against the stub server after sign-in. It covers the order of bill
 * history, posting a card payment and its effects, copying a stored payment method to auto-pay,
 * and the error for a secured call made without sign-in.
 */
package coop.nisc.android.core.server

import com.google.gson.Gson
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.AcctPayment
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.payment.PaymentSubmission
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.server.response.DataProviderException
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class BillingProviderTest : StubServerTest() {

    private val billing get() = inject(BillingProvider::class.java)

    @Test
    fun billHistoryComesNewestFirst() {
        signIn()

        val bills = billing.getBillHistoryOverview(ACCOUNT)

        assertEquals(6, bills.size)
        // The list equals its own descending sort by billing date, so the provider returns the
        // newest bill first.
        assertEquals(bills.sortedByDescending { it.billingDateTimestamp }, bills)
    }

    @Test
    fun postedPaymentIsPendingAndLowersTheBalance() {
        signIn()
        val card = NiscEAcct().apply {
            setCardSw(true)
            account.maskedNbr = "************1111"
            account.actualNbr = "4111111111111111"
            account.expireMthYr = "1230"
        }
        val payment = AcctPayment(customerNbr = "5001", accountNbr = ACCOUNT.toString(), typeService = "ELEC", paymentAmt = BigDecimal("42.37"))

        val responses = billing.postPaymentGroup(PaymentSubmission(card, listOf(payment), cvvCardSecurityCode = "123"))

        assertEquals(BigDecimal("42.37"), responses.single().totalPaymentAmt)
        // Posting replaces the actual number on the card object passed in, so the plain number is
        // not kept after the call.
        assertNotEquals("4111111111111111", card.account.actualNbr)
        val pending = billing.getPendingPaymentHistory(ACCOUNT).single()
        assertEquals(BigDecimal("42.37"), pending.paymentAmount)
        // The pending entry names the card by the last four digits of its masked number.
        assertEquals("Card ending 1111", pending.description)
        // Reads the stub's stored summary directly to see the balance after the payment.
        val summary = StubServer.state().data.getAsJsonArray("accounts")[0].asJsonObject.getAsJsonObject("summary")
        assertEquals(BigDecimal("100.00"), summary.get("accountBalance").asBigDecimal)
    }

    @Test
    fun autoPayEnrolmentIsListedAfterwards() {
        signIn()
        // Builds the Account from the stub's own JSON, so it matches the seed data the server
        // knows.
        val account = Gson().fromJson(StubServer.state().data.getAsJsonArray("accounts")[0], Account::class.java)
        val enrol = NiscEAcct().apply { customerNbr = "5001"; accountNbr = ACCOUNT.toString() }
        assertTrue(billing.getRecurringPaymentMethods(listOf(account)).isEmpty())

        // Copying for one enrolment returns 1, and the account then lists a single method with the
        // card's masked number.
        assertEquals(1, billing.copyStoredPaymentMethod("GR501", false, listOf(enrol)))

        assertEquals("************1111", billing.getRecurringPaymentMethods(listOf(account))[ACCOUNT]!!.single().account.maskedNbr)
    }

    @Test
    fun securedCallWithoutSignInGets401() {
        val error = assertThrows(DataProviderException::class.java) { billing.getBillHistoryOverview(ACCOUNT) }

        // The 401 status appears in the exception message.
        assertTrue(error.message!!.contains("401"))
    }
}

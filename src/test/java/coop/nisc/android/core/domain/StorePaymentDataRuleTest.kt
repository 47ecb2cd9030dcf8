/*
 * Tests StorePaymentDataRule end to end. Each test signs in and posts a card payment through the
 * billing provider. It then hands the responses, the submission and an account map to the rule.
 * Finally it reads the stored transaction back from the payment repository by its transaction id.
 */
package coop.nisc.android.core.domain

import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.database.chooseCoop
import coop.nisc.android.core.domain.payment.StorePaymentDataRule
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.payment.AcctPayment
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.payment.PaymentSubmission
import coop.nisc.android.core.repository.payment.PaymentRepository
import coop.nisc.android.core.server.StubServerTest
import coop.nisc.android.core.server.provider.BillingProvider
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class StorePaymentDataRuleTest : StubServerTest() {

    /** Pays [amount] on the seed's first account in transaction [tranId] and stores the result with the rule. */
    private fun payAndStore(amount: String, tranId: Long) {
        chooseCoop("cedarcreek")
        signIn()
        // Accounts are fetched with refresh on, so they reflect the stub state as it is at this
        // point, including any fee a test added beforehand.
        val accounts = inject(AccountRetrievalModel::class.java).getAccounts(true, true, true, null, null).accounts!!
        val card = NiscEAcct().apply {
            setCardSw(true)
            account.maskedNbr = "************1111"
            account.actualNbr = "4111111111111111"
            account.expireMthYr = "1230"
        }
        val payment = AcctPayment(
            customerNbr = "5001", accountNbr = ACCOUNT.toString(), typeService = "ELEC", typeServGroup = "ELEC",
            paymentAmt = BigDecimal(amount), tranId = tranId
        )
        val submission = PaymentSubmission(card, listOf(payment), cvvCardSecurityCode = "123")
        val responses = inject(BillingProvider::class.java).postPaymentGroup(submission)

        inject(StorePaymentDataRule::class.java).invoke(responses, submission, AccountServiceMap(accounts))
    }

    /**
     * single() fails unless exactly one stored transaction matches the id.
     */
    private fun stored(tranId: Long) =
        runBlocking { inject(PaymentRepository::class.java).getTransactionsWithPayments(listOf(tranId)) }!!.single()

    @Test
    fun paymentIsStoredWithItsTransaction() {
        payAndStore("42.37", 9001)

        val stored = stored(9001)
        assertEquals(BigDecimal("42.37"), stored.payments.single().paymentAmount)
        // compareTo ignores scale, so the check passes whether the zero is stored as 0 or 0.00.
        assertEquals(0, BigDecimal.ZERO.compareTo(stored.transactionInfo.reconnectFeeAmt))
    }

    @Test
    fun reconnectFeeMovesFromThePaymentToTheTransaction() {
        // The fee is put on the first seed account before payAndStore runs, so its refreshed
        // accounts carry it.
        StubServer.state().data.getAsJsonArray("accounts")[0].asJsonObject
            .getAsJsonObject("summary").addProperty("reconnectFee", BigDecimal("25.00"))

        payAndStore("142.37", 9002)

        val stored = stored(9002)
        // Paying 142.37 with a 25.00 reconnect fee stores 117.37 as the payment and 25.00 on the
        // transaction.
        assertEquals(BigDecimal("117.37"), stored.payments.single().paymentAmount)
        assertEquals(BigDecimal("25.00"), stored.transactionInfo.reconnectFeeAmt)
    }
}

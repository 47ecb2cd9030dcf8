/*
 * Records the outcome of a submitted payment. For every transaction in the payment response, it
 * gathers the submitted account payments that carry the same transaction ID and works out any
 * reconnect fee each one owes. It then hands the resulting transactions, with their payments, to
 * the payment repository to be stored. Reconnect fees come from the accounts fetched for the paid
 * reconnect service map, and each is matched to a payment by account number, service type and
 * service group. A matched fee is taken out of its payment's amount in place, and the sum of the
 * fees is recorded on the transaction instead.
 */
package coop.nisc.android.core.domain.payment

import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.payment.AcctPayment
import coop.nisc.android.core.pojo.payment.Payment
import coop.nisc.android.core.pojo.payment.PaymentResponse3
import coop.nisc.android.core.pojo.payment.PaymentSubmission
import coop.nisc.android.core.pojo.payment.TransactionInfo
import coop.nisc.android.core.pojo.payment.TransactionWithPayments
import coop.nisc.android.core.repository.payment.PaymentRepository
import coop.nisc.android.core.server.response.DataProviderException
import java.math.BigDecimal
import java.math.BigDecimal.ZERO
import javax.inject.Inject

class StorePaymentDataRule @Inject constructor(
    private val paymentRepository: PaymentRepository,
    private val accountRetrievalModel: AccountRetrievalModel
) {

    /**
     * Fetches the reconnect accounts first because fee matching in the build step needs them, then
     * stores the whole built list in one repository call. A DataProviderException from the account
     * lookup or from the repository passes out to the caller.
     */
    @Throws(DataProviderException::class)
    operator fun invoke(
        paymentResponse: Array<PaymentResponse3>,
        paymentSubmission: PaymentSubmission,
        paidReconnectAccountMap: AccountServiceMap
    ) {
        val reconnectAccounts = getReconnectAccounts(paidReconnectAccountMap)
        val transactionWithPayments = buildTransactionsWithPayments(
            paymentResponseItems = paymentResponse,
            paymentSubmission = paymentSubmission,
            reconnectAccounts = reconnectAccounts
        )
        paymentRepository.storePaymentInfo(transactionWithPayments)
    }

    @Throws(DataProviderException::class)
    private fun getReconnectAccounts(reconnectAccountMap: AccountServiceMap): List<Account> {
        val result = accountRetrievalModel.getAccounts(
            false,
            false,
            false,
            null,
            reconnectAccountMap
        )
        // A null account list becomes an empty one, so every payment later gets a reconnect fee of
        // zero.
        return result.accounts ?: listOf()

    }

    private fun buildTransactionsWithPayments(
        paymentResponseItems: Array<PaymentResponse3>,
        paymentSubmission: PaymentSubmission,
        reconnectAccounts: List<Account>,
    ): List<TransactionWithPayments> {
        // Groups the submitted payments by transaction ID so each response item can pick up its
        // own payments. A null tranId is a key like any other, and payments keep their submission
        // order within each group.
        val paidTransactionIdsToPayments = mutableMapOf<Long?, MutableList<AcctPayment>>()
        paymentSubmission.acctPaymentList.forEach { acctPayment ->
            paidTransactionIdsToPayments.getOrPut(acctPayment.tranId) { mutableListOf() }
                .add(acctPayment)
        }
        return paymentResponseItems.map { paymentResponseItem ->
            val paidPayments = paidTransactionIdsToPayments[paymentResponseItem.tranID] ?: listOf()
            val paymentReconnectFeeMap = mapToReconnectFees(paidPayments, reconnectAccounts)
            // This changes paymentAmt on the AcctPayment objects of the submission itself. It must
            // run before asPayment below so that the stored payment amounts are net of reconnect
            // fees.
            subtractReconnectFeesFromPayments(paymentReconnectFeeMap)
            // The submission's single convenience fee is copied onto every transaction built here,
            // while the reconnect fee is the sum for this transaction's payments only.
            TransactionWithPayments(
                transactionInfo = paymentResponseItem.asTransactionInfo(
                    paymentSubmission.convenienceFee,
                    sumReconnectFees(paymentReconnectFeeMap)
                ),
                payments = paidPayments.map { it.asPayment() }
            )
        }
    }

    private fun PaymentResponse3.asTransactionInfo(
        convenienceFee: BigDecimal,
        reconnectFee: BigDecimal
    ): TransactionInfo {
        return TransactionInfo(
            tranID = tranID,
            processorID = processorID,
            authCode = authCode,
            totalAmount = totalPaymentAmt,
            transactionDate = tranDate,
            convenienceFee = convenienceFee,
            reconnectFeeAmt = reconnectFee
        )
    }

    private fun AcctPayment.asPayment(): Payment {
        // A null companyId is stored as 0.
        return Payment(
            customerNumber = customerNbr,
            accountNumber = accountNbr,
            serviceType = typeService,
            serviceTypeGroup = typeServGroup,
            paymentAmount = paymentAmt,
            account = description,
            invoiceNumber = invoiceNbr,
            tranID = tranId,
            companyID = companyId?.toLong() ?: 0L
        )
    }

    /**
     * For example, a payment of 100.00 with a matched reconnect fee of 25.00 is left at 75.00, and
     * a zero fee leaves the amount unchanged.
     */
    private fun subtractReconnectFeesFromPayments(paymentReconnectFeeMap: Map<AcctPayment, BigDecimal>) {
        paymentReconnectFeeMap.forEach { (accountServiceMapping, reconnectFee) ->
            accountServiceMapping.paymentAmt = accountServiceMapping.paymentAmt.subtract(reconnectFee)
        }
    }

    private fun sumReconnectFees(paymentReconnectFeeMap: Map<AcctPayment, BigDecimal>): BigDecimal {
        // Starts from zero, so a transaction with no payments reports 0, and fees of 25.00 and 0
        // add up to 25.00.
        var totalReconnectFees = ZERO
        paymentReconnectFeeMap.values.forEach {
            totalReconnectFees = totalReconnectFees.add(it)
        }
        return totalReconnectFees
    }

    private fun mapToReconnectFees(
        payments: List<AcctPayment>,
        reconnectAccounts: List<Account>
    ): Map<AcctPayment, BigDecimal> {
        // Every payment gets an entry, zero when no reconnect account matches it, so the
        // subtraction and the sum can treat all payments alike.
        return buildMap {
            payments.forEach { accountServiceMapping ->
                val reconnectFeeAmt = findCorrespondingReconnectFee(accountServiceMapping, reconnectAccounts)
                val reconnectFeeAmtOrZero = reconnectFeeAmt ?: ZERO
                put(accountServiceMapping, reconnectFeeAmtOrZero)
            }
        }
    }

    private fun findCorrespondingReconnectFee(
        payment: AcctPayment,
        reconnectAccounts: List<Account>
    ): BigDecimal? {
        // Only the first matching account counts. A missing account or a missing reconnect fee
        // gives null, which the caller turns into zero.
        return reconnectAccounts.firstOrNull { correspondsTo(it, payment) }?.summary?.reconnectFee
    }

    private fun correspondsTo(account: Account, acctPayment: AcctPayment): Boolean {
        // The account number is compared as text, so the account's acctNbr is turned into a string
        // first. The payment's service type must also equal the account's provider, and its
        // service group must equal the account's service.
        return acctPayment.accountNbr == account.summary.id.acctNbr.toString()
                && acctPayment.typeService == account.summary.id.provider
                && acctPayment.typeServGroup == account.summary.service
    }
}

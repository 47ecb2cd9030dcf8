/*
 * Turns scheduled payments into storable entities and saves them through the payment repository,
 * running on the injected default dispatcher rather than the caller's. Each scheduled payment
 * becomes one entity, paired with one detail entity for each of its payment details. The list of
 * Long values the repository returns is passed back to the caller.
 */
package coop.nisc.android.core.domain.payment

import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.pojo.payment.ScheduledPayment
import coop.nisc.android.core.pojo.payment.ScheduledPaymentDetail
import coop.nisc.android.core.pojo.payment.ScheduledPaymentDetailEntity
import coop.nisc.android.core.pojo.payment.ScheduledPaymentEntity
import coop.nisc.android.core.pojo.payment.ScheduledPaymentWithDetails
import coop.nisc.android.core.repository.payment.PaymentRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import javax.inject.Inject

class StoreScheduledPaymentsRule @Inject constructor(
    private val paymentRepository: PaymentRepository,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher
) {

    /**
     * Switching to the default dispatcher here means both the mapping and the repository call run
     * there, whatever dispatcher the caller is on.
     */
    suspend operator fun invoke(scheduledPayments: List<ScheduledPayment>) = withContext(defaultDispatcher) {
        store(scheduledPayments)
    }

    private suspend fun store(scheduledPayments: List<ScheduledPayment>): List<Long> {
        val scheduledPaymentsWithDetails = buildScheduledPaymentsWithDetails(scheduledPayments)
        return paymentRepository.storeScheduledPayments(scheduledPaymentsWithDetails)
    }

    private fun buildScheduledPaymentsWithDetails(scheduledPayments: List<ScheduledPayment>): List<ScheduledPaymentWithDetails> {
        return scheduledPayments.map { s ->
            val scheduledTransaction = s.asScheduledTransaction()
            val paymentDetails = s.paymentDetails.map { p ->
                p.asPayment()
            }
            ScheduledPaymentWithDetails(scheduledTransaction, paymentDetails)
        }
    }

    private fun ScheduledPayment.asScheduledTransaction(): ScheduledPaymentEntity {
        // When there is no setup date, the enrolled date is the current time in milliseconds. A
        // payment without a routing number is flagged as isElectricCoops, and the masked number is
        // passed positionally as the last argument.
        return ScheduledPaymentEntity(
            totalpmtAmount = this.totalPaymentAmount,
            scheduledDate = this.scheduledDate,
            enrolledDate = this.paymentSetupDate?.time ?: System.currentTimeMillis(),
            covfeeAmount = this.convenienceFee,
            isElectricCoops = this.routingNumber == null,
            this.maskedNumber

        )
    }

    private fun ScheduledPaymentDetail.asPayment(): ScheduledPaymentDetailEntity {
        // Details are stored with no description. An invoice ID that is null, or that does not
        // parse as a Long, gives a null invoice number: "12a" gives null while "123" gives 123.
        return ScheduledPaymentDetailEntity(
            customerNbr = this.customerNumber,
            accountNbr = this.accountNumber,
            typeService = this.typeService,
            description = null,
            paymentAmt = this.paymentAmount,
            typeServGroup = this.typeServiceGroup,
            invoiceNbr = this.invoiceId?.toLongOrNull()
        )
    }
}

/*
 * Carries one scheduled payment, its per-account details and its card or bank data between the app
 * and the gateway; comparing two payments looks only at their scheduled day.
 */
package coop.nisc.android.core.pojo.payment

import java.math.BigDecimal
import java.util.Date

/**
 * A payment set up to run on a later day, by card or bank account. The card number, expiry and
 * bank account number are only filled in when a new one is submitted, and then sent encrypted.
 * Payments sort by scheduled day.
 */
data class ScheduledPayment(
    var locationGroupSequence: Long = 0L,
    var cancelUserName: String = "",
    var scheduledDate: ScheduledDate = ScheduledDate(),
    var paymentSetupDate: Date? = null,
    var totalPaymentAmount: BigDecimal = BigDecimal.ZERO,
    var convenienceFee: BigDecimal = BigDecimal.ZERO,
    var maskedNumber: String? = null,
    var routingNumber: String? = null,
    var actualCardNumber: String? = null,
    var expirationMonthYear: String? = null,
    var bankAccountNumber: String? = null,
    var paymentDetails: List<ScheduledPaymentDetail> = emptyList()
) : Comparable<ScheduledPayment> {

    /**
     * Only the day counts, so two payments with different amounts on the same day compare as equal
     * even though the data class equals calls them different.
     */
    override fun compareTo(other: ScheduledPayment): Int = scheduledDate.compareTo(other.scheduledDate)
}

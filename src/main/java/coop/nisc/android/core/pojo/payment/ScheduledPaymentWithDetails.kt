package coop.nisc.android.core.pojo.payment

/** A stored scheduled payment with its details. */
data class ScheduledPaymentWithDetails(
    val scheduledPayment: ScheduledPaymentEntity,
    val details: List<ScheduledPaymentDetailEntity>
)

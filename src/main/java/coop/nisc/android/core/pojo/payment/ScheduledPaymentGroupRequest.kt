package coop.nisc.android.core.pojo.payment

/** New scheduled payments submitted together. */
data class ScheduledPaymentGroupRequest(
    val scheduledPayments: List<ScheduledPayment> = emptyList()
)

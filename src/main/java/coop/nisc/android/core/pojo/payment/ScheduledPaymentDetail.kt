package coop.nisc.android.core.pojo.payment

import java.math.BigDecimal

/** The part of a scheduled payment going to one account or invoice. */
data class ScheduledPaymentDetail(
    val customerNumber: String = "",
    val accountNumber: String = "",
    val typeService: String? = null,
    val typeServiceGroup: String? = null,
    val paymentAmount: BigDecimal = BigDecimal.ZERO,
    val invoiceId: String? = null,
    /** Filled in on the device from the account's provider descriptions. */
    var serviceDescription: String? = null
)

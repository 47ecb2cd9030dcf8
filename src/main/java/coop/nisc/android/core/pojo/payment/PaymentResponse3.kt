package coop.nisc.android.core.pojo.payment

import java.math.BigDecimal

/** The gateway's answer for one transaction of a payment submission. */
data class PaymentResponse3(
    val tranID: Long = 0L,
    val processorID: String = "",
    val authCode: String = "",
    val totalPaymentAmt: BigDecimal = BigDecimal.ZERO,
    val tranDate: Long = 0L
)

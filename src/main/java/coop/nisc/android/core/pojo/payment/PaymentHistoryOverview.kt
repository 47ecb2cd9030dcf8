package coop.nisc.android.core.pojo.payment

import java.math.BigDecimal

/** One payment in an account's payment history; pending ones are not yet processed. */
data class PaymentHistoryOverview(
    val acctNbr: String = "",
    val paymentDateTimestamp: Long = 0L,
    val paymentAmount: BigDecimal = BigDecimal.ZERO,
    val description: String? = null,
    val pending: Boolean = false
)

package coop.nisc.android.core.pojo.payment

import java.math.BigDecimal

/** The part of a stored transaction paid on one account or invoice. */
data class Payment(
    val customerNumber: String,
    val accountNumber: String,
    val serviceType: String?,
    val serviceTypeGroup: String?,
    val paymentAmount: BigDecimal,
    val account: String?,
    val invoiceNumber: Long?,
    val tranID: Long?,
    val companyID: Long,
    val id: Long = 0L
)

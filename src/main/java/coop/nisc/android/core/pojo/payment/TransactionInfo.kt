package coop.nisc.android.core.pojo.payment

import java.math.BigDecimal

/** A completed payment transaction as stored on the device. */
data class TransactionInfo(
    val tranID: Long,
    val processorID: String,
    val authCode: String,
    val totalAmount: BigDecimal,
    val transactionDate: Long,
    val convenienceFee: BigDecimal,
    val reconnectFeeAmt: BigDecimal
)

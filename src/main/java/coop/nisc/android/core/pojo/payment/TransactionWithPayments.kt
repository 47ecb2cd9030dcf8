package coop.nisc.android.core.pojo.payment

/** A stored transaction with the payments it covered. */
data class TransactionWithPayments(
    val transactionInfo: TransactionInfo,
    val payments: List<Payment>
)

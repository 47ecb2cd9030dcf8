package coop.nisc.android.core.pojo.payment

import androidx.room.Embedded
import androidx.room.Relation

/** A stored transaction with the payments it covered. */
data class TransactionWithPayments(
    @Embedded
    val transactionInfo: TransactionInfo,
    @Relation(parentColumn = TransactionInfo.COLUMN_NAME_TRAN_ID, entityColumn = TransactionInfo.COLUMN_NAME_TRAN_ID)
    val payments: List<Payment>
)

/*
 * Defines the Room row for a completed transaction, keyed by the gateway's transaction id rather
 * than a generated one.
 */
package coop.nisc.android.core.pojo.payment

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.math.BigDecimal

/** A completed payment transaction as stored on the device. */
@Entity(tableName = TransactionInfo.TABLE_NAME)
data class TransactionInfo(
    @PrimaryKey
    @ColumnInfo(name = COLUMN_NAME_TRAN_ID)
    val tranID: Long,
    val processorID: String,
    val authCode: String,
    val totalAmount: BigDecimal,
    val transactionDate: Long,
    val convenienceFee: BigDecimal,
    val reconnectFeeAmt: BigDecimal
) {
    companion object {
        const val TABLE_NAME = "transaction_info"
        /**
         * This is a named constant so that TransactionWithPayments can join its payments on it.
         */
        const val COLUMN_NAME_TRAN_ID = "tran_id"
    }
}

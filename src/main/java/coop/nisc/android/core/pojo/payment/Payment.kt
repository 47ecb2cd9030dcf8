/*
 * Room stores these rows in the payments table. Each row links to its transaction through the
 * indexed tranID column, and an id of 0 lets Room assign the key on insert.
 */
package coop.nisc.android.core.pojo.payment

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.math.BigDecimal

/** The part of a stored transaction paid on one account or invoice. */
@Entity(tableName = Payment.TABLE_NAME)
data class Payment(
    val customerNumber: String,
    val accountNumber: String,
    val serviceType: String?,
    val serviceTypeGroup: String?,
    val paymentAmount: BigDecimal,
    val account: String?,
    val invoiceNumber: Long?,
    @ColumnInfo(name = TransactionInfo.COLUMN_NAME_TRAN_ID, index = true)
    val tranID: Long?,
    val companyID: Long,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    val id: Long = 0L
) {
    companion object {
        const val TABLE_NAME = "payments"
    }
}

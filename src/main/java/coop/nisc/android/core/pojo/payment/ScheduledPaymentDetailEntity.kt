/*
 * Defines the Room entity for the scheduled_payment_detail table, where each row is one detail
 * line of a scheduled payment. Column names come from the companion constants. typeService,
 * typeServGroup, description and invoiceNbr may be null.
 */
package coop.nisc.android.core.pojo.payment

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.math.BigDecimal

/**
 * Because id is autoGenerate, inserting with id left at 0 lets Room assign the key. paymentId is
 * indexed so rows can be looked up by their payment, and it defaults to 0 when not given.
 */
@Entity(tableName = ScheduledPaymentDetailEntity.TABLE_NAME)
data class ScheduledPaymentDetailEntity(
    @ColumnInfo(name = COLUMN_NAME_CUSTOMER_NBR)
    val customerNbr: String,
    @ColumnInfo(name = COLUMN_NAME_ACCOUNT_NBR)
    val accountNbr: String,
    @ColumnInfo(name = COLUMN_NAME_TYPE_SERVICE)
    val typeService: String?,
    @ColumnInfo(name = COLUMN_NAME_TYPE_SERV_GROUP)
    val typeServGroup: String?,
    @ColumnInfo(name = COLUMN_NAME_PAYMENT_AMT)
    val paymentAmt: BigDecimal,
    @ColumnInfo(name = COLUMN_NAME_DESCRIPTION)
    val description: String?,
    @ColumnInfo(name = COLUMN_NAME_INVOICE_NBR)
    val invoiceNbr: Long?,
    @ColumnInfo(name = COLUMN_NAME_PAYMENT_ID, index = true)
    val paymentId: Long = 0,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_NAME_ID)
    val id: Long = 0L
) {
    /**
     * The annotations above use these constants, so renaming one changes the column name in the
     * Room schema.
     */
    companion object {
        const val TABLE_NAME = "scheduled_payment_detail"
        const val COLUMN_NAME_CUSTOMER_NBR = "customer_nbr"
        const val COLUMN_NAME_ACCOUNT_NBR = "account_nbr"
        const val COLUMN_NAME_TYPE_SERVICE = "type_service"
        const val COLUMN_NAME_TYPE_SERV_GROUP = "type_serv_group"
        const val COLUMN_NAME_PAYMENT_AMT = "payment_amt"
        const val COLUMN_NAME_DESCRIPTION = "description"
        const val COLUMN_NAME_INVOICE_NBR = "invoice_nbr"
        const val COLUMN_NAME_PAYMENT_ID = "payment_id"
        const val COLUMN_NAME_ID = "_id"
    }
}

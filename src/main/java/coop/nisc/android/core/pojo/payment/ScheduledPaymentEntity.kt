/*
 * Defines the Room row for a scheduled payment, keeping column names as constants so queries and
 * the relation in ScheduledPaymentWithDetails can refer to them; the details live in their own
 * table and point back to this row's id column.
 */
package coop.nisc.android.core.pojo.payment

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.math.BigDecimal

/**
 * A scheduled payment as stored on the device. isElectricCoops is true for a card payment (one
 * without a routing number).
 */
@Entity(tableName = ScheduledPaymentEntity.TABLE_NAME)
data class ScheduledPaymentEntity(
    @ColumnInfo(name = COLUMN_NAME_TOTAL_PMT_AMOUNT)
    val totalpmtAmount: BigDecimal,
    @ColumnInfo(name = COLUMN_NAME_SCHEDULED_DATE)
    val scheduledDate: ScheduledDate,
    @ColumnInfo(name = COLUMN_NAME_ENROLLED_DATE)
    val enrolledDate: Long,
    @ColumnInfo(name = COLUMN_NAME_COVFEE_AMOUNT)
    val covfeeAmount: BigDecimal,
    @ColumnInfo(name = COLUMN_NAME_IS_ELECTRIC_COOPS)
    val isElectricCoops: Boolean,
    @ColumnInfo(name = COLUMN_NAME_MASKED_NUMBER)
    val maskedNumber: String?,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_NAME_ID)
    val id: Long = 0L
) {
    companion object {
        const val TABLE_NAME = "scheduled_payment"
        const val COLUMN_NAME_TOTAL_PMT_AMOUNT = "totalpmt_amount"
        const val COLUMN_NAME_SCHEDULED_DATE = "scheduled_date"
        const val COLUMN_NAME_ENROLLED_DATE = "enrolled_date"
        const val COLUMN_NAME_COVFEE_AMOUNT = "covfee_amount"
        const val COLUMN_NAME_IS_ELECTRIC_COOPS = "is_electric_coops"
        const val COLUMN_NAME_MASKED_NUMBER = "masked_number"
        /**
         * Room fills this id on insert because autoGenerate is set, so an id of 0 marks a row that
         * is not yet stored.
         */
        const val COLUMN_NAME_ID = "_id"
    }
}

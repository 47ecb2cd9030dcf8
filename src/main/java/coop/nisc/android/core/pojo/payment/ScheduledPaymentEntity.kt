package coop.nisc.android.core.pojo.payment

import java.math.BigDecimal

/**
 * A scheduled payment as stored on the device. isElectricCoops is true for a card payment (one
 * without a routing number).
 */
data class ScheduledPaymentEntity(
    val totalpmtAmount: BigDecimal,
    val scheduledDate: ScheduledDate,
    val enrolledDate: Long,
    val covfeeAmount: BigDecimal,
    val isElectricCoops: Boolean,
    val maskedNumber: String?,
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
        const val COLUMN_NAME_ID = "_id"
    }
}

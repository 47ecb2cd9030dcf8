package coop.nisc.android.core.pojo.payment

import androidx.room.Embedded
import androidx.room.Relation

/** A stored scheduled payment with its details. */
data class ScheduledPaymentWithDetails(
    @Embedded
    val scheduledPayment: ScheduledPaymentEntity,
    @Relation(parentColumn = ScheduledPaymentEntity.COLUMN_NAME_ID, entityColumn = ScheduledPaymentDetailEntity.COLUMN_NAME_PAYMENT_ID)
    val details: List<ScheduledPaymentDetailEntity>
)

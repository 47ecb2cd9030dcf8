/*
 * Room access to scheduled payments and their detail rows, which point to a payment through
 * payment_id. The store method inserts each payment and takes the row id the insert returns. It
 * stamps that id on copies of the payment's details before inserting them, so details always
 * follow the id the database gave. For example, payments stored as 7 and 8 give [7, 8], and their
 * details get payment_id 7 and 8.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import coop.nisc.android.core.pojo.payment.ScheduledPaymentDetailEntity
import coop.nisc.android.core.pojo.payment.ScheduledPaymentEntity
import coop.nisc.android.core.pojo.payment.ScheduledPaymentWithDetails

/** Scheduled payments and their details, each detail tied to its payment by the payment's id. */
@Dao
abstract class ScheduledPaymentDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertScheduledPayment(scheduledPayment: ScheduledPaymentEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertScheduledPaymentDetails(details: List<ScheduledPaymentDetailEntity>)

    /** Stores the payments with their details, all or none, and gives the payments' new ids in order. */
    @Transaction
    open fun storeScheduledPaymentsWithDetails(scheduledPaymentsWithDetails: List<ScheduledPaymentWithDetails>): List<Long> =
        scheduledPaymentsWithDetails.map { withDetails ->
            insertScheduledPayment(withDetails.scheduledPayment).also { paymentId ->
                insertScheduledPaymentDetails(withDetails.details.map { it.copy(paymentId = paymentId) })
            }
        }

    @Transaction
    @Query("SELECT * FROM scheduled_payment WHERE _id IN (:paymentIds)")
    abstract fun getScheduledPaymentsForTransaction(paymentIds: List<Long>): List<ScheduledPaymentWithDetails>

    @Query("DELETE FROM scheduled_payment")
    abstract fun clearScheduledPayments()

    @Query("DELETE FROM scheduled_payment_detail")
    abstract fun clearScheduledPaymentDetails()

    @Transaction
    open fun clear() {
        // Details are deleted before payments, and both commit together.
        clearScheduledPaymentDetails()
        clearScheduledPayments()
    }
}

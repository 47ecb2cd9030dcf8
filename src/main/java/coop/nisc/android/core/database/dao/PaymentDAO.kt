/*
 * Room access to completed payment transactions (transaction_info, keyed by tran_id) and the
 * payments stored under them, linked by the payments' tran_id column. Writes go through the open
 * @Transaction method, so a transaction row and its payments land together. The clear empties
 * payments before transaction_info, with both deletes committing at once.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import coop.nisc.android.core.pojo.payment.Payment
import coop.nisc.android.core.pojo.payment.TransactionInfo
import coop.nisc.android.core.pojo.payment.TransactionWithPayments

/** Completed payment transactions and the payments each covered. */
@Dao
abstract class PaymentDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTransactionInfo(transactionInfo: TransactionInfo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPayments(payments: List<Payment>)

    /** Stores each transaction with its payments, all or none. */
    @Transaction
    open fun insertTransactionsWithPayments(transactionsWithPayments: List<TransactionWithPayments>) {
        transactionsWithPayments.forEach {
            insertTransactionInfo(it.transactionInfo)
            insertPayments(it.payments)
        }
    }

    @Transaction
    @Query("SELECT * FROM transaction_info WHERE tran_id IN (:tranIds)")
    abstract fun getTransactionsWithPayments(tranIds: List<Long>): List<TransactionWithPayments>

    @Query("DELETE FROM transaction_info")
    abstract fun clearTransactionInfo()

    @Query("DELETE FROM payments")
    abstract fun clearPayments()

    @Transaction
    open fun clear() {
        clearPayments()
        clearTransactionInfo()
    }
}

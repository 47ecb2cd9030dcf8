/*
 * Stores an account as a Room row in the accounts table, with its summary and detail fields
 * embedded as columns. It can also be passed between Android components as a Parcelable. Two
 * separate checks decide past-due status using different rules, and both return false for any
 * account UtilAccount reports as prepaid.
 */
package coop.nisc.android.core.pojo.account

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilDate

import java.math.BigDecimal
import java.util.Calendar

import kotlinx.parcelize.Parcelize

@Mockable
@Parcelize
@Entity(tableName = Account.TABLE_NAME)
data class Account(
    @Embedded
    var summary: AccountSummary = AccountSummary(),
    @Embedded
    var detail: AccountDetail = AccountDetail(),
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLOUMN_NAME_ID)
    var id: Long = 0,
) : Parcelable {
    /**
     * Moves the due time to 23:59:59 of its day, so a 09:00 due time only turns past due on the
     * next day.
     */
    fun isPastDue(): Boolean {
        with(summary) {
            val todaysDate = Calendar.getInstance()
            val dueDate = Calendar.getInstance()
            // The due date counts until the end of its day
            totalDueTimestamp?.let {
                dueDate.timeInMillis = it
                dueDate.set(Calendar.HOUR_OF_DAY, 23)
                dueDate.set(Calendar.MINUTE, 59)
                dueDate.set(Calendar.SECOND, 59)
            }

            // Because && binds tighter than ||, a pastDueTimestamp alone makes this true whatever
            // the amounts are. Without totalDueTimestamp, dueDate keeps the moment it was created,
            // just after todaysDate, so the date test is false.
            val isPastDueByDueDate = detail.pastDueTimestamp != null || totalAmtDue.signum() > 0 && todaysDate > dueDate

            val isPastDueByPastDueField = detail.pastAmtDue.signum() > 0
            return !UtilAccount.isAccountPrepaid(this@Account) && (isPastDueByDueDate || isPastDueByPastDueField)
        }
    }

    /**
     * Unlike isPastDue, both branches need a positive amount and compare exact timestamps with no
     * end-of-day shift. A missing total-due time becomes Long.MAX_VALUE and a missing past-due
     * time becomes 0, the latest and earliest values UtilDate.isInPast can receive.
     */
    fun shouldShowAsPastDue(): Boolean {
        with(summary) {
            val totalDueIsOverdue = totalAmtDue > BigDecimal.ZERO && UtilDate.isInPast(
                totalDueTimestamp ?: Long.MAX_VALUE
            )
            val pastDueIsOverdue = detail.pastAmtDue > BigDecimal.ZERO && UtilDate.isInPast(
                detail.pastDueTimestamp ?: 0L
            )
            return !UtilAccount.isAccountPrepaid(this@Account) && (totalDueIsOverdue || pastDueIsOverdue)
        }
    }

    companion object {
        const val TABLE_NAME = "accounts"
        const val COLOUMN_NAME_ID = "_id"
        val SERVICE_TYPE_ELECTRIC = "ELEC"
        val PENDING_DISCONNECT_CODE = 18L

    }

}

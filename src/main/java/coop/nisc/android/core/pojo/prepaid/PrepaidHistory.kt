/*
 * Defines the Room row for a prepaid account's balance and usage summary. The daily details are
 * marked @Ignore, so Room neither reads nor writes them with this row. They live in the
 * prepaid_history_detail table, each pointing back through prepaidHistoryId to this row's
 * generated id, and must be loaded and attached separately. Every figure is nullable, so an absent
 * value stays null rather than becoming zero.
 */
package coop.nisc.android.core.pojo.prepaid

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.math.BigDecimal

/** Balance and usage figures of a prepaid account, with its daily details. */
@Entity(tableName = PrepaidHistory.TABLE_NAME)
data class PrepaidHistory(
    @ColumnInfo(name = "account_id")
    var accountId: String? = null,
    var provider: String? = null,
    @ColumnInfo(name = "bill_date_time")
    var billDateTime: Long? = null,
    @ColumnInfo(name = "current_balance")
    var currentBalance: BigDecimal? = null,
    @ColumnInfo(name = "average_daily_amount")
    var averageDailyAmount: BigDecimal? = null,
    @ColumnInfo(name = "daily_bill_amount")
    var dailyBillAmount: BigDecimal? = null,
    @ColumnInfo(name = "average_daily_kilo_watt_hour")
    var averageDailyKiloWattHour: BigDecimal? = null,
    @ColumnInfo(name = "daily_kilo_watt_hour_usage")
    var dailyKiloWattHourUsage: BigDecimal? = null,
    @ColumnInfo(name = "amount_used_last_month")
    var amountUsedLastMonth: BigDecimal? = null,
    @ColumnInfo(name = "arrangement_percentage")
    var arrangementPercentage: BigDecimal? = null,
    @ColumnInfo(name = "last_payment_date_time")
    var lastPaymentDateTime: Long? = null,
    @ColumnInfo(name = "last_payment_amount")
    var lastPaymentAmount: BigDecimal? = null,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var id: Long = 0L,
    @Ignore
    var details: List<PrepaidHistoryDetail>? = null
) {
    companion object {
        /**
         * PrepaidHistoryDetail rows point at rows of this table through their _id.
         */
        const val TABLE_NAME = "prepaid_history"
    }
}

/*
 * Defines the Room row for one day of prepaid history. Its prepaidHistoryId must be set to the
 * parent's generated id before insert, because the default of 0 matches no id Room has generated.
 */
package coop.nisc.android.core.pojo.prepaid

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.math.BigDecimal

/** One day of a prepaid account's history; prepaidHistoryId is the stored id of its PrepaidHistory. */
@Entity(tableName = PrepaidHistoryDetail.TABLE_NAME)
data class PrepaidHistoryDetail(
    var dateTime: Long? = null,
    var kiloWattHourUsage: BigDecimal? = null,
    var amount: BigDecimal? = null,
    var balance: BigDecimal? = null,
    @ColumnInfo(name = "prepaid_history_id")
    var prepaidHistoryId: Long = 0L,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var id: Long = 0L
) {
    companion object {
        const val TABLE_NAME = "prepaid_history_detail"
    }
}

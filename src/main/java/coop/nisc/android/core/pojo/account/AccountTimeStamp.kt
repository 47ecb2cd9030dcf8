/*
 * Room entity; every row built with the default id shares primary key 0, so the table holds at
 * most one such row.
 */
package coop.nisc.android.core.pojo.account

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * When the stored accounts were last loaded in full (epoch millis); one row only.
 */
@Entity(tableName = AccountTimeStamp.TABLE_NAME)
data class AccountTimeStamp(
    val timeStamp: Long,
    @PrimaryKey
    val id: Long = 0L
) {
    companion object {
        const val TABLE_NAME = "account_time_stamp"
    }
}

/*
 * Room access to prepaid account history. The single-row insert returns the new row id, which is
 * the _id, the kind of value PrepaidHistoryDetailDAO looks details up by. The list overload
 * returns nothing.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import coop.nisc.android.core.pojo.prepaid.PrepaidHistory

@Dao
interface PrepaidHistoryDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPrepaidHistory(prepaidHistory: PrepaidHistory): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPrepaidHistory(prepaidHistorys: List<PrepaidHistory>)

    @Delete
    fun deletePrepaidHistory(prepaidHistory: PrepaidHistory)

    @Update
    fun updatePrepaidHistory(prepaidHistory: PrepaidHistory)

    @Query("DELETE FROM prepaid_history")
    fun clear()

    @Query("SELECT * FROM prepaid_history")
    fun getAllPrepaidHistory(): List<PrepaidHistory>

    /**
     * When several rows match, Room returns the first it reads; none gives null.
     */
    @Query("SELECT * FROM prepaid_history WHERE account_id = :accountId AND provider = :provider")
    fun getPrepaidHistoryByAccountAndProvider(accountId: String, provider: String): PrepaidHistory?
}

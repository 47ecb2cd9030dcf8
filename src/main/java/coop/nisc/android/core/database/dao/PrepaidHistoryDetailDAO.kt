/*
 * Room access to the detail rows of a prepaid history, each tied to its parent by
 * prepaid_history_id, with deletes and updates done in batches.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import coop.nisc.android.core.pojo.prepaid.PrepaidHistoryDetail

@Dao
interface PrepaidHistoryDetailDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPrepaidHistoryDetail(prepaidHistoryDetail: PrepaidHistoryDetail): Long

    /**
     * Room matches each row by its _id key; rows not stored are ignored.
     */
    @Delete
    fun deletePrepaidHistoryDetail(prepaidHistoryDetails: List<PrepaidHistoryDetail>)

    @Update
    fun updatePrepaidHistoryDetail(prepaidHistoryDetails: List<PrepaidHistoryDetail>)

    @Query("SELECT * FROM prepaid_history_detail WHERE prepaid_history_id = :prepaidHistoryId")
    fun getPrepaidHistoryDetailForPrepaidHistory(prepaidHistoryId: Long): List<PrepaidHistoryDetail>
}

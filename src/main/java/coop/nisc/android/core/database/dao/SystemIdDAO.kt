/*
 * Room access to system ids, linking a customer_id to a system of record, enterprise and company.
 * Rows are keyed by _id, so the customer lookup can match several rows; Room then returns the
 * first it reads, or null when none match.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import coop.nisc.android.core.pojo.account.SystemId

@Dao
interface SystemIdDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSystemId(systemId: SystemId): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSystemIds(systemIds: List<SystemId>)

    @Delete
    fun deleteSystemId(systemId: SystemId)

    @Update
    fun updateSystemId(systemId: SystemId)

    @Query("DELETE FROM system_ids")
    fun clear()

    @Query("SELECT * FROM system_ids")
    fun getAllSystemIds(): List<SystemId>

    @Query("SELECT * FROM system_ids WHERE customer_id = :customerNumber")
    fun getSystemIdsForCustomerNumber(customerNumber: String): SystemId?
}

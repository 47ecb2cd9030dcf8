/*
 * Room access to the wifi_cpes table; its queries use the literal table and column names that
 * Cpe's constants also hold.
 */
package coop.nisc.android.core.smarthubwifi.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import coop.nisc.android.core.smarthubwifi.pojo.Cpe
import coop.nisc.android.core.smarthubwifi.pojo.CpeWithConnectedDevices

@Dao
interface CpeDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCpe(cpe: Cpe): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCpes(cpes: List<Cpe>)

    @Delete
    fun deleteCpe(cpe: Cpe)

    @Delete
    fun deleteCpes(cpes: List<Cpe>)

    @Update
    fun updateCpe(cpe: Cpe)

    @Update
    fun updateCpes(cpes: List<Cpe>)

    @Query("DELETE FROM wifi_cpes")
    fun clear()

    @Query("SELECT * FROM wifi_cpes")
    fun getAllCpes(): List<Cpe>

    /**
     * Any one stored id, in no set order; null when the table is empty.
     */
    @Query("SELECT cpe_id FROM wifi_cpes LIMIT 1")
    fun getFirstCpeId(): String?

    @Query("SELECT * FROM wifi_cpes WHERE sub_id = :subId")
    fun getCpeBySubscriber(subId: String): List<Cpe>

    /**
     * The CPE and its devices are read by more than one query, so the transaction keeps them
     * consistent; null when no CPE has the id.
     */
    @Transaction
    @Query("SELECT * FROM wifi_cpes WHERE cpe_id = :cpeId")
    fun getCpeWithConnectedDevices(cpeId: String): CpeWithConnectedDevices?
}

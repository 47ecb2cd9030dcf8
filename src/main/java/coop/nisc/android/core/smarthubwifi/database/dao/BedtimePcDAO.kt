/*
 * Room generates the SQL for these calls on the wifi_bedtime_pcs table; they run synchronously on
 * the calling thread.
 */
package coop.nisc.android.core.smarthubwifi.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import coop.nisc.android.core.smarthubwifi.pojo.BedtimePCListItem

@Dao
interface BedtimePcDAO {

    /**
     * A row with the same primary key is replaced; returns the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBedtimePc(bedtimePc: BedtimePCListItem): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBedtimePcs(bedtimePcs: List<BedtimePCListItem>)

    @Delete
    fun deleteBedtimePc(bedtimePc: BedtimePCListItem)

    @Delete
    fun deleteBedtimePcs(bedtimePcs: List<BedtimePCListItem>)

    @Update
    fun updateBedtimePc(bedtimePc: BedtimePCListItem)

    @Update
    fun updateBedtimePcs(bedtimePcs: List<BedtimePCListItem>)

    /**
     * Deletes every row, whatever CPE it belongs to.
     */
    @Query("DELETE FROM wifi_bedtime_pcs")
    fun clear()

    @Query("SELECT * FROM wifi_bedtime_pcs")
    fun getAllBedtimePCs(): List<BedtimePCListItem>

    /**
     * Null when no stored PC has that MAC address.
     */
    @Query("SELECT * FROM wifi_bedtime_pcs WHERE mac_address = :macAddress")
    fun getBedtimePcByMacAddress(macAddress: String): BedtimePCListItem?
}

/*
 * Room access to wifi_settings, where each row belongs to one CPE through cpe_id; methods are
 * overloaded by single item or list.
 */
package coop.nisc.android.core.smarthubwifi.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import coop.nisc.android.core.smarthubwifi.pojo.WifiSettingsData

@Dao
interface WifiSettingsDAO {

    /**
     * A row with the same primary key is replaced; the single form returns its row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertWifiSettings(wifiSettingsData: WifiSettingsData): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertWifiSettings(wifiSettingsData: List<WifiSettingsData>)

    @Delete
    fun deleteWifiSettings(wifiSettingsData: WifiSettingsData)

    @Delete
    fun deleteWifiSettings(wifiSettingsData: List<WifiSettingsData>)

    @Update
    fun updateWifiSettings(wifiSettingsData: WifiSettingsData)

    @Update
    fun updateWifiSettings(wifiSettingsData: List<WifiSettingsData>)

    @Query("DELETE FROM wifi_settings")
    fun clear()

    /**
     * Used with the list insert to rewrite one CPE's settings while leaving other CPEs' rows
     * alone.
     */
    @Query("DELETE FROM wifi_settings WHERE cpe_id = :cpeId")
    fun deleteWifiSettingsForCpeId(cpeId: String)

    @Query("SELECT * FROM wifi_settings")
    fun getAllWifiSettings(): List<WifiSettingsData>

    /**
     * Empty list when the CPE has no stored settings.
     */
    @Query("SELECT * FROM wifi_settings WHERE cpe_id = :cpeId")
    fun getWifiSettingsByCpe(cpeId: String): List<WifiSettingsData>
}

/*
 * Room access to wifi_connected_devices; inserts keep existing rows, unlike the REPLACE inserts of
 * the other Wi-Fi DAOs.
 */
package coop.nisc.android.core.smarthubwifi.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import coop.nisc.android.core.smarthubwifi.pojo.ConnectedDevice

@Dao
interface ConnectedDeviceDAO {

    /** A device whose MAC address is already stored is left as it is. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertConnectedDevice(connectedDevice: ConnectedDevice): Long

    /**
     * Devices already stored are skipped; the rest are inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertConnectedDevices(connectedDevices: List<ConnectedDevice>)

    @Delete
    fun deleteConnectedDevice(connectedDevice: ConnectedDevice)

    @Delete
    fun deleteConnectedDevices(connectedDevices: List<ConnectedDevice>)

    /**
     * Rows are matched by primary key; a device not stored changes nothing.
     */
    @Update
    fun updateConnectedDevice(connectedDevice: ConnectedDevice)

    @Update
    fun updateConnectedDevices(connectedDevices: List<ConnectedDevice>)

    /**
     * Suspends, so it must be called from a coroutine; it changes only the isPaused flag and
     * creates no row for an unknown MAC address.
     */
    @Query("UPDATE wifi_connected_devices SET isPaused = :isPaused WHERE mac_address = :macAddress")
    suspend fun pauseConnectedDevice(isPaused: Boolean, macAddress: String)

    @Query("DELETE FROM wifi_connected_devices")
    fun clear()

    @Query("SELECT * FROM wifi_connected_devices ")
    fun getAllConnectedDevices(): List<ConnectedDevice>
}

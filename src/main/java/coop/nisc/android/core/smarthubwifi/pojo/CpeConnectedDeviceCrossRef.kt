/*
 * Each row pairs one CPE id with one device MAC address; the composite key allows each pair once,
 * and both columns are indexed for lookups from either side.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import androidx.room.ColumnInfo
import androidx.room.Entity

/** Links a CPE to a device connected to it (many to many), for CpeWithConnectedDevices. */
@Entity(tableName = CpeConnectedDeviceCrossRef.TABLE_NAME, primaryKeys = [Cpe.COLUMN_NAME_CPE_ID, CpeConnectedDeviceCrossRef.COLUMN_NAME_MAC_ADDRESS])
data class CpeConnectedDeviceCrossRef(
    @ColumnInfo(name = Cpe.COLUMN_NAME_CPE_ID, index = true)
    val cpeId: String,
    @ColumnInfo(name = COLUMN_NAME_MAC_ADDRESS, index = true)
    val macAddress: String,
) {
    companion object {
        const val TABLE_NAME = "wifi_cpe_and_connected_devices"
        const val COLUMN_NAME_MAC_ADDRESS = "mac_address"
    }
}

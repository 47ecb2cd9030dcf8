package coop.nisc.android.core.smarthubwifi.pojo

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

/**
 * Maps CPE with its associated connected devices
 */
data class CpeWithConnectedDevices(
    @Embedded
    val cpe: Cpe = Cpe(),

    @Relation(
        parentColumn = Cpe.COLUMN_NAME_CPE_ID,
        entityColumn = ConnectedDevice.COLUMN_NAME_MAC_ADDR,
        associateBy = Junction(CpeConnectedDeviceCrossRef::class)
    )
    val connectedDevices: List<ConnectedDevice> = ArrayList()
)

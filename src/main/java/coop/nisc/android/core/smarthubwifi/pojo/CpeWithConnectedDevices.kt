package coop.nisc.android.core.smarthubwifi.pojo

/**
 * Maps CPE with its associated connected devices
 */
data class CpeWithConnectedDevices(
    val cpe: Cpe = Cpe(),

    val connectedDevices: List<ConnectedDevice> = ArrayList()
)

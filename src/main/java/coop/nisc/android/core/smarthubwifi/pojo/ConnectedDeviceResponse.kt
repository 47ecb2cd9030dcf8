/*
 * Carries an optional DeviceStatus and an optional list of ConnectedDevice across a Parcel. Each
 * field starts with a 1 or 0 presence flag, and the secondary constructor reads the flags in the
 * order writeToParcel writes them. Because of the flags, a null list comes back as null rather
 * than as an empty list.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class ConnectedDeviceResponse(
    val deviceStatus: DeviceStatus?,
    val data: ArrayList<ConnectedDevice>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else DeviceStatus.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else arrayListOf<ConnectedDevice>().apply {
            val devicesSize = parcel.readInt()
            for (devicePos in 0 until devicesSize) {
                val device = ConnectedDevice.CREATOR.createFromParcel(parcel)
                add(device)
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        deviceStatus?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        // For two devices the layout is 1, 2, device, device; a null list writes only 0.
        data?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (device in it) {
                device.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConnectedDeviceResponse> {
        override fun createFromParcel(parcel: Parcel): ConnectedDeviceResponse {
            return ConnectedDeviceResponse(parcel)
        }

        override fun newArray(size: Int): Array<ConnectedDeviceResponse?> {
            return arrayOfNulls(size)
        }
    }
}

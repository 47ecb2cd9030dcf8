/*
 * Pairs an optional last-update time in milliseconds with an optional list of ConnectedDevice, and
 * moves both across a Parcel. Each field starts with a 1 or 0 flag, and the list also carries its
 * size. The constructor reads exactly what writeToParcel writes, in the same order.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class ConnectedDevices(
    val lastUpdateTimeMs: Long?,
    val uxData: ArrayList<ConnectedDevice>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else arrayListOf<ConnectedDevice>().apply {
            val devicesSize = parcel.readInt()
            for (devicePos in 0 until devicesSize) {
                val device = ConnectedDevice.CREATOR.createFromParcel(parcel)
                add(device)
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A time of 0 still writes flag 1 followed by the long, so it reads back as 0 rather than
        // null.
        lastUpdateTimeMs?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        uxData?.let {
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

    companion object CREATOR : Parcelable.Creator<ConnectedDevices> {
        override fun createFromParcel(parcel: Parcel): ConnectedDevices {
            return ConnectedDevices(parcel)
        }

        override fun newArray(size: Int): Array<ConnectedDevices?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Parcelable by hand: online goes in as an int 1 or 0, then the contact time as a long.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

/** Whether the router answered the server, and when it last did (epoch ms). */
class DeviceStatus(
    val online: Boolean,
    val lastContactTimeMs: Long,
) : Parcelable {
    /**
     * Reads in writeToParcel's order; any nonzero int counts as online.
     */
    constructor(parcel: Parcel) : this(parcel.readInt() != 0, parcel.readLong())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (online) 1 else 0)
        parcel.writeLong(lastContactTimeMs)
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds the Creator by the CREATOR name, which the companion object carries.
     */
    companion object CREATOR : Parcelable.Creator<DeviceStatus> {
        override fun createFromParcel(parcel: Parcel): DeviceStatus = DeviceStatus(parcel)

        override fun newArray(size: Int): Array<DeviceStatus?> = arrayOfNulls(size)
    }
}

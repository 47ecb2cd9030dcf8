/*
 * Pairs DeviceGuiAccessUxData with a last-update time in milliseconds and carries both across a
 * Parcel. The ux data is written inline first and the long after it, and the constructor reads
 * them back in that order. Neither field is nullable, so no presence flags are written.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class DeviceGuiAccess(
    var uxData: DeviceGuiAccessUxData,
    var lastUpdateTimeMs: Long
) : Parcelable {
    constructor(parcel: Parcel) : this(
        uxData = DeviceGuiAccessUxData.CREATOR.createFromParcel(parcel),
        lastUpdateTimeMs = parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        uxData.writeToParcel(parcel, flags)
        parcel.writeLong(lastUpdateTimeMs)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceGuiAccess> {
        override fun createFromParcel(parcel: Parcel): DeviceGuiAccess {
            return DeviceGuiAccess(parcel)
        }

        override fun newArray(size: Int): Array<DeviceGuiAccess?> {
            return arrayOfNulls(size)
        }
    }
}

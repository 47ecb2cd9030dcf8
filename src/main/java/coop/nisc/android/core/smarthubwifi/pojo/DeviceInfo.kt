/*
 * Parcelable by hand: three nullable strings written and read back in the order manufacturer,
 * model name, software version.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

/** The router's make, model and software. */
class DeviceInfo(
    val manufacturer: String?,
    val modelName: String?,
    val softwareVersion: String?,
) : Parcelable {
    /**
     * Must read in the same order writeToParcel writes, or the fields swap silently since all are
     * strings.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(manufacturer)
        parcel.writeString(modelName)
        parcel.writeString(softwareVersion)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DeviceInfo> {
        override fun createFromParcel(parcel: Parcel): DeviceInfo = DeviceInfo(parcel)

        override fun newArray(size: Int): Array<DeviceInfo?> = arrayOfNulls(size)
    }
}

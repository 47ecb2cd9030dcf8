/*
 * Flattens itself by hand into a Parcel: the boolean as an int 1 or 0, then the URL string.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

/** Whether the router's own web page may be opened, and its address. */
class DeviceGuiAccessUxData(
    val enabled: Boolean,
    val url: String?,
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them; any change to one must match the other.
     */
    constructor(parcel: Parcel) : this(parcel.readInt() != 0, parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enabled) 1 else 0)
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DeviceGuiAccessUxData> {
        override fun createFromParcel(parcel: Parcel): DeviceGuiAccessUxData = DeviceGuiAccessUxData(parcel)

        override fun newArray(size: Int): Array<DeviceGuiAccessUxData?> = arrayOfNulls(size)
    }
}

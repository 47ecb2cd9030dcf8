/*
 * Parcelable record of one device's MAC address and whether its pause succeeded. The defaults make
 * an empty, unsuccessful status.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class PauseStatus(
    var macAddr: String = "",
    var successful: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(macAddr)
        // The flag travels as an int, 1 or 0, and is read back with nonzero meaning true.
        parcel.writeInt(if (successful) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PauseStatus> {
        override fun createFromParcel(parcel: Parcel): PauseStatus = PauseStatus(
            parcel.readString()!!,
            parcel.readInt() != 0
        )
        override fun newArray(size: Int): Array<PauseStatus?> = arrayOfNulls(size)
    }
}

/*
 * Parcelable by hand with a single field, written as an int 1 or 0.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

/** Whether the router runs a mesh network (one SSID for both bands). */
class MeshWifiUxData(
    val enabled: Boolean,
) : Parcelable {
    /**
     * Any nonzero int read back counts as enabled.
     */
    constructor(parcel: Parcel) : this(parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enabled) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds the Creator through the CREATOR name the companion object carries.
     */
    companion object CREATOR : Parcelable.Creator<MeshWifiUxData> {
        override fun createFromParcel(parcel: Parcel): MeshWifiUxData = MeshWifiUxData(parcel)

        override fun newArray(size: Int): Array<MeshWifiUxData?> = arrayOfNulls(size)
    }
}

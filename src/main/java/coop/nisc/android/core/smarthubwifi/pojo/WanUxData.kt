/*
 * Parcelable by hand: the address string first, then the link state as an int 1 or 0.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

/** The router's internet (WAN) side: its address and whether the link is up. */
class WanUxData(
    val ipAddress: String?,
    val connected: Boolean,
) : Parcelable {
    /**
     * Reads in writeToParcel's order; any nonzero int counts as connected.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ipAddress)
        parcel.writeInt(if (connected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds the Creator through the CREATOR name.
     */
    companion object CREATOR : Parcelable.Creator<WanUxData> {
        override fun createFromParcel(parcel: Parcel): WanUxData = WanUxData(parcel)

        override fun newArray(size: Int): Array<WanUxData?> = arrayOfNulls(size)
    }
}

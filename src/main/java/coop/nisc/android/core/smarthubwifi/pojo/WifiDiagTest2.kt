/*
 * Moves the same two values as WifiDiagTest through a Parcel: the enabled flag as an int, then the
 * last-run time as a long. Reading follows the writing order.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

/** A Wi-Fi diagnostic task of the router: whether it may run and when it last ran (epoch ms). */
class WifiDiagTest2(
    val enabled: Boolean,
    val lastRunTimeMs: Long,
) : Parcelable {
    /**
     * The int comes first and any non-zero value reads as true, then the long. This must mirror
     * writeToParcel exactly.
     */
    constructor(parcel: Parcel) : this(parcel.readInt() != 0, parcel.readLong())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enabled) 1 else 0)
        parcel.writeLong(lastRunTimeMs)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR, so Kotlin exposes it as the static CREATOR field that
     * Android looks up to rebuild the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<WifiDiagTest2> {
        override fun createFromParcel(parcel: Parcel): WifiDiagTest2 = WifiDiagTest2(parcel)

        override fun newArray(size: Int): Array<WifiDiagTest2?> = arrayOfNulls(size)
    }
}

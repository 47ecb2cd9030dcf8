/*
 * Moves the single permission flag through a Parcel as one int, with 1 for true and 0 for false.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

/** Whether the app may show and change Wi-Fi passphrases. */
class WifiPassword(
    val enabled: Boolean,
) : Parcelable {
    /**
     * Any non-zero int reads as enabled, so only a 0 written by writeToParcel yields false.
     */
    constructor(parcel: Parcel) : this(parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enabled) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so Android's Parcelable machinery finds it as the static factory.
     */
    companion object CREATOR : Parcelable.Creator<WifiPassword> {
        override fun createFromParcel(parcel: Parcel): WifiPassword = WifiPassword(parcel)

        override fun newArray(size: Int): Array<WifiPassword?> = arrayOfNulls(size)
    }
}

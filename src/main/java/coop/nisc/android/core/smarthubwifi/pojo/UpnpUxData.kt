/*
 * Holds whether UPnP is enabled and parcels that flag as a single int.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class UpnpUxData(
    val enabled: Boolean,
) : Parcelable {
    /**
     * Any nonzero int reads as true. writeToParcel stores 1 for true and 0 for false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
    )

    // This data is on the object but isn't written to the parcel
    var alerts: Any? = null

    /**
     * alerts stays out of the parcel, so an unparceled copy has it null even if the original set
     * it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enabled) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UpnpUxData> {
        override fun createFromParcel(parcel: Parcel): UpnpUxData = UpnpUxData(parcel)

        override fun newArray(size: Int): Array<UpnpUxData?> = arrayOfNulls(size)
    }
}

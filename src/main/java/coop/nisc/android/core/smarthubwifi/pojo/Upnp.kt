/*
 * Pairs UPnP display data with a millisecond update time and parcels them as the enabled flag's
 * int followed by the long.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class Upnp(
    val uxData: UpnpUxData,
    val lastUpdateTimeMs: Long,
) : Parcelable {
    /**
     * UpnpUxData(parcel) consumes exactly one int, which leaves the long as the next value to
     * read.
     */
    constructor(parcel: Parcel) : this(
        UpnpUxData(parcel),
        parcel.readLong(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        uxData.writeToParcel(parcel, flags)
        parcel.writeLong(lastUpdateTimeMs)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Upnp> {
        override fun createFromParcel(parcel: Parcel): Upnp = Upnp(parcel)

        override fun newArray(size: Int): Array<Upnp?> = arrayOfNulls(size)
    }
}

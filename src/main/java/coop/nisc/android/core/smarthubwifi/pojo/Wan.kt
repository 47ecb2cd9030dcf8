/*
 * Pairs WAN display data with a millisecond update time and parcels the data's fields before the
 * long.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class Wan(
    val uxData: WanUxData,
    val lastUpdateTimeMs: Long,
) : Parcelable {
    /**
     * WanUxData.CREATOR must consume exactly what uxData.writeToParcel wrote, or readLong picks up
     * the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
        WanUxData.CREATOR.createFromParcel(parcel),
        parcel.readLong(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        uxData.writeToParcel(parcel, flags)
        parcel.writeLong(lastUpdateTimeMs)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Wan> {
        override fun createFromParcel(parcel: Parcel): Wan = Wan(parcel)

        override fun newArray(size: Int): Array<Wan?> = arrayOfNulls(size)
    }
}

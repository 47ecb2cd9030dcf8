/*
 * Wraps LAN details with a millisecond update time for Parcel transfer, writing LanUxData's fields
 * inline and then the timestamp.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class Lan(
    val uxData: LanUxData, 
    val lastUpdateTimeMs: Long
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        uxData.writeToParcel(parcel, flags)
        parcel.writeLong(lastUpdateTimeMs)
    }

    companion object CREATOR : Parcelable.Creator<Lan> {
        override fun createFromParcel(parcel: Parcel): Lan {
            // Reading LanUxData through its CREATOR first consumes exactly its fields, which
            // leaves the long timestamp as the next value.
            return Lan(
                LanUxData.CREATOR.createFromParcel(parcel),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Lan?> {
            return arrayOfNulls(size)
        }
    }
}

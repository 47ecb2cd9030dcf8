/*
 * Pairs a DmzUxData with the Long lastUpdateTimeMs and parcels them by nesting: uxData's fields
 * are written first and the long after them, and the private constructor reads them back in that
 * order.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class Dmz(val uxData: DmzUxData, val lastUpdateTimeMs: Long) : Parcelable {
    /**
     * uxData carries no presence flag, so its fields always come first in the stream.
     */
    private constructor(parcel: Parcel) : this(
        DmzUxData.CREATOR.createFromParcel(parcel),
        parcel.readLong()
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        uxData.writeToParcel(parcel, flags)
        parcel.writeLong(lastUpdateTimeMs)
    }
    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<Dmz> {
        override fun createFromParcel(parcel: Parcel): Dmz {
            return Dmz(parcel)
        }

        override fun newArray(size: Int): Array<Dmz?> {
            return arrayOfNulls(size)
        }
    }
}

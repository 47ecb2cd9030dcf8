/*
 * Pairs dynamic DNS settings with a last-update time in milliseconds and parcels them as one flat
 * record.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class DynamicDns(
    val uxData: DynamicDnsUxData,
    val lastUpdateTimeMs: Long
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The settings are written inline with no type marker, then the Long, so createFromParcel
        // must read them in this same order.
        uxData.writeToParcel(out, flags)
        out.writeLong(lastUpdateTimeMs)
    }

    companion object CREATOR : Parcelable.Creator<DynamicDns> {
        override fun createFromParcel(parcel: Parcel): DynamicDns {
            return DynamicDns(
                DynamicDnsUxData.CREATOR.createFromParcel(parcel),
                parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<DynamicDns?> {
            return arrayOfNulls(size)
        }
    }
}

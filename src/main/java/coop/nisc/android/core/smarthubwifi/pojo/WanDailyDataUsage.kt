/*
 * Holds a list of daily WAN usage entries and a millisecond update time, parcelled as a count,
 * then each entry's fields, then the long.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class WanDailyDataUsage(
    val uxDataList: List<WanDailyDataUsageUxData>,
    val lastUpdateTimeMs: Long,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        mutableListOf<WanDailyDataUsageUxData>().apply {
            // The count written first says how many entries to read. For two entries the parcel
            // holds 2, one entry, another entry, then the long. An empty list writes 0 and reads
            // back empty.
            val size = parcel.readInt()
            repeat(size) {
                add(WanDailyDataUsageUxData.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readLong(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uxDataList.size)
        uxDataList.forEach { data ->
            data.writeToParcel(parcel, flags)
        }
        parcel.writeLong(lastUpdateTimeMs)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WanDailyDataUsage> {
        override fun createFromParcel(parcel: Parcel): WanDailyDataUsage = WanDailyDataUsage(parcel)

        override fun newArray(size: Int): Array<WanDailyDataUsage?> = arrayOfNulls(size)
    }
}

/*
 * Parcelable by hand: the date and the two byte counts go in as three longs.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

/** One day of internet traffic through the router, in bytes. */
class WanDailyDataUsageUxData(
    val dateMs: Long,
    val bytesDownloaded: Long,
    val bytesUploaded: Long,
) : Parcelable {
    /**
     * Reads back in write order; since all three are longs, a swapped order would mix the values
     * without any error.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong(), parcel.readLong())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(dateMs)
        parcel.writeLong(bytesDownloaded)
        parcel.writeLong(bytesUploaded)
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds the Creator by the CREATOR name.
     */
    companion object CREATOR : Parcelable.Creator<WanDailyDataUsageUxData> {
        override fun createFromParcel(parcel: Parcel): WanDailyDataUsageUxData = WanDailyDataUsageUxData(parcel)

        override fun newArray(size: Int): Array<WanDailyDataUsageUxData?> = arrayOfNulls(size)
    }
}

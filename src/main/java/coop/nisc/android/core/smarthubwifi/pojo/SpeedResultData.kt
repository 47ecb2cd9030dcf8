/*
 * Holds download and upload speeds as strings and makes them Parcelable.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class SpeedResultData(
    val downloadSpeed: String,
    val uploadSpeed: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The speeds are written in download, upload order, which createFromParcel relies on. Both are
     * non-null, so its !! reads do not fail for parcels written here.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(this.downloadSpeed)
        parcel.writeString(this.uploadSpeed)
    }

    internal class Creator :
        Parcelable.Creator<SpeedResultData> {
            override fun createFromParcel(parcel: Parcel): SpeedResultData {
                return SpeedResultData(
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

        override fun newArray(size: Int): Array<SpeedResultData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpeedResultData> = Creator()
    }
}

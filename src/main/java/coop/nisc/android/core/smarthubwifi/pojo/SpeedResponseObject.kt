/*
 * Pairs speed result data with a last-update time in milliseconds and makes the pair Parcelable.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class SpeedResponseObject(
    val resultData: SpeedResultData,
    val lastUpdateTimeMs: Long
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because resultData is non-null, it is written inline with no presence flag, so
     * createFromParcel must read the SpeedResultData first and the long after it.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        resultData.writeToParcel(parcel, i)
        parcel.writeLong(lastUpdateTimeMs)
    }

    internal class Creator :
        Parcelable.Creator<SpeedResponseObject> {
        override fun createFromParcel(parcel: Parcel): SpeedResponseObject {
            return SpeedResponseObject(
                SpeedResultData.CREATOR.createFromParcel(parcel),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<SpeedResponseObject?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpeedResponseObject> = Creator()
    }
}

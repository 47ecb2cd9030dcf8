/*
 * Holds two analytics configuration strings, both empty by default, and moves them through an
 * Android Parcel. The parcel constructor reads them in the same order that writeToParcel writes
 * them, and CREATOR hands incoming parcels to that constructor.
 */
package coop.nisc.android.core.pojo.analytics

import android.os.Parcel
import android.os.Parcelable

class MobileAnalyticsSettings(
        var coopAndroidApiSecret: String = "",
        var coopAndroidMeasurementId: String = ""
): Parcelable {

    /**
     * Reads must follow the write order, and a null string in the parcel throws at the !! check.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coopAndroidApiSecret)
        parcel.writeString(coopAndroidMeasurementId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MobileAnalyticsSettings> {
            override fun createFromParcel(parcel: Parcel): MobileAnalyticsSettings {
                return MobileAnalyticsSettings(parcel)
            }

            override fun newArray(size: Int): Array<MobileAnalyticsSettings?> {
                return arrayOfNulls(size)
            }
        }
    }

}

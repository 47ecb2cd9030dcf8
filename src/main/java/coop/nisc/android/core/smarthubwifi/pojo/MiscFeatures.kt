/*
 * Packs a password setting and a speed-test setting into one Parcel and restores them. Each part
 * writes its own fields back to back with no presence markers, so both must be non-null and be
 * read in the order they were written.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class MiscFeatures(
    var wifiPassword: WifiPassword,
    var appDeviceSpeedTest: AppDeviceSpeedTest
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        wifiPassword.writeToParcel(parcel, flags)
        appDeviceSpeedTest.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MiscFeatures> {
        /**
         * Reads in write order: password first, then speed test.
         */
        override fun createFromParcel(parcel: Parcel): MiscFeatures {
            return MiscFeatures(
                WifiPassword.CREATOR.createFromParcel(parcel),
                parcelableCreator<AppDeviceSpeedTest>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<MiscFeatures?> {
            return arrayOfNulls(size)
        }
    }
}

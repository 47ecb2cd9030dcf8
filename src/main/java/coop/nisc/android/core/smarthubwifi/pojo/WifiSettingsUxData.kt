/*
 * Wraps a WifiSettingsParameters and parcels it by delegation, adding no bytes of its own, so its
 * parcel layout is exactly that of the wrapped parameters.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class WifiSettingsUxData(
    var uxData: WifiSettingsParameters
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        uxData.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WifiSettingsUxData> {
            // Reuses the parameters' CREATOR to read back the bytes that writeToParcel delegated.
            override fun createFromParcel(parcel: Parcel): WifiSettingsUxData {
                return WifiSettingsUxData(
                    WifiSettingsParameters.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<WifiSettingsUxData?> {
                return arrayOfNulls(size)
            }
        }
    }
}

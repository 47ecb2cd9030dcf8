/*
 * Carries a possibly partial set of wifi settings across Android components. The secondary
 * constructor fills it from a WifiSettingsData, and writeToParcel and CREATOR share one field
 * order.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

// holds the parameters of a wifi settings update
class WifiSettingsParameters(
    val ssidEnabled: Boolean?,
    val ssid: String?,
    val passphrase: String?,
    val securityType: String?,
) : Parcelable {
    /**
     * Copies ssidEnabled, ssid and passphrase from the data, but takes securityType from the
     * argument rather than from the data's own securityType.
     */
    constructor(
        wifiSettingsData: WifiSettingsData,
        securityType: String?
    ) : this(
        wifiSettingsData.ssidEnabled,
        wifiSettingsData.ssid,
        wifiSettingsData.passphrase,
        securityType
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Uses the same presence flag as WifiSettingsData, so null, true and false all survive the
        // round trip.
        if (ssidEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (ssidEnabled) 1 else 0)
        }
        parcel.writeString(ssid)
        parcel.writeString(passphrase)
        parcel.writeString(securityType)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WifiSettingsParameters> {
            // Reads in write order: the flag and its optional value first, then the three strings.
            override fun createFromParcel(parcel: Parcel): WifiSettingsParameters {
                return WifiSettingsParameters(
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<WifiSettingsParameters?> =
                arrayOfNulls(size)
        }
    }
}

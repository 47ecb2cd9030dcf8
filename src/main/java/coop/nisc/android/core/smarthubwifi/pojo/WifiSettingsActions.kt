/*
 * Holds an optional change for each of the four radios and parcels them in one fixed order, each
 * behind a presence flag. The property names follow the router's naming, so they stay as they are.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

/** The radios a settings update changes, under the router's names; a null radio is left as it is. */
class WifiSettingsActions(
    var wifi_24G: WifiSettingsUxData? = null,
    var wifi_50G: WifiSettingsUxData? = null,
    var wifi_24G_guest: WifiSettingsUxData? = null,
    var wifi_50G_guest: WifiSettingsUxData? = null,
) : Parcelable {
    /**
     * Four reads in the order of the constructor's parameters, 24G, 50G, 24G guest and 50G guest.
     * This matches the list order in writeToParcel; reordering either side would move changes onto
     * the wrong radio.
     */
    constructor(parcel: Parcel) : this(read(parcel), read(parcel), read(parcel), read(parcel))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each radio is written as 0 when null, or as 1 followed by its data. Four nulls therefore
        // write just four zeros.
        listOf(wifi_24G, wifi_50G, wifi_24G_guest, wifi_50G_guest).forEach {
            if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WifiSettingsActions> {
        /**
         * The counterpart of one writeToParcel entry: it reads the flag and parses the nested data
         * only when the flag is non-zero.
         */
        private fun read(parcel: Parcel): WifiSettingsUxData? =
            if (parcel.readInt() == 0) null else WifiSettingsUxData.CREATOR.createFromParcel(parcel)

        override fun createFromParcel(parcel: Parcel): WifiSettingsActions = WifiSettingsActions(parcel)

        override fun newArray(size: Int): Array<WifiSettingsActions?> = arrayOfNulls(size)
    }
}

/*
 * Holds the settings of one wifi radio, stored as a Room row in the wifi_settings table and passed
 * between Android components as a Parcelable. writeToParcel writes every constructor field in
 * declaration order, and CREATOR reads them back in that same order, so the two must change
 * together. Nullable booleans travel as a presence int followed by a value int, and the band
 * travels as its enum name.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = WifiSettingsData.TABLE_NAME)
data class WifiSettingsData(
    var bssid: String = "",
    var ssid: String = "",
    var passphrase: String? = null,
    var passphraseUnknown: Boolean = false,
    var securityType: String = "",
    var ssidEnabled: Boolean = false,
    var hideSsid: Boolean? = null,
    var radioEnabled: Boolean = true,
    var channel: Int = 0,
    var autoChannel: Boolean? = null,
    var standard: String = "",
    var maxRate: String? = null,
    var numConnectedDevices: Int = 0,
    var wifiAnalyzerEnabled: Boolean = true,
    var channelUtilization: Int = 0,
    var channelInterferenceTime: Int = 0,
    var channelFreeTime: Int = 0,
    var wifiBand: WifiBand = WifiBand.WIFI_24G,
    @ColumnInfo(name = COLUMN_NAME_CPE_ID)
    var cpeId: String = "",
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_NAME_ID)
    var id: Long = 0
) : Parcelable {
    companion object {
        const val TABLE_NAME = "wifi_settings"
        const val COLUMN_NAME_ID = "_id"
        const val COLUMN_NAME_CPE_ID = "cpe_id"

        @JvmField
        val CREATOR = object : Parcelable.Creator<WifiSettingsData> {
            override fun createFromParcel(parcel: Parcel): WifiSettingsData {
                // Arguments are positional and each read consumes the next value, so a swapped or
                // missing read shifts every later field. The !! reads hold because writeToParcel
                // writes non-null strings for these fields.
                return WifiSettingsData(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    WifiBand.valueOf(parcel.readString()!!),
                    parcel.readString()!!,
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<WifiSettingsData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bssid)
        parcel.writeString(ssid)
        parcel.writeString(passphrase)
        parcel.writeInt(if (passphraseUnknown) 1 else 0)
        parcel.writeString(securityType)
        parcel.writeInt(if (ssidEnabled) 1 else 0)
        // A null hideSsid writes only 0, while false writes 1 then 0, so the reader's leading
        // check tells null apart from false.
        if (hideSsid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hideSsid == true) 1 else 0)
        }
        parcel.writeInt(if (radioEnabled) 1 else 0)
        parcel.writeInt(channel)
        if (autoChannel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (autoChannel == true) 1 else 0)
        }
        parcel.writeString(standard)
        parcel.writeString(maxRate)
        parcel.writeInt(numConnectedDevices)
        parcel.writeInt(if (wifiAnalyzerEnabled) 1 else 0)
        parcel.writeInt(channelUtilization)
        parcel.writeInt(channelInterferenceTime)
        parcel.writeInt(channelFreeTime)
        // Written by name because the reader rebuilds it with WifiBand.valueOf, which throws if
        // the string names no constant.
        parcel.writeString(wifiBand.name)
        parcel.writeString(cpeId)
        parcel.writeLong(id)
    }
}

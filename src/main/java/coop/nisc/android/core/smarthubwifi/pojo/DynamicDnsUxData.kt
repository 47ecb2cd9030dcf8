/*
 * Carries dynamic DNS settings (an on/off flag, connection type, provider, host name and
 * credentials) as a Parcelable whose read and write methods mirror each other field by field.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class DynamicDnsUxData(
    val enabled: Boolean,
    val connectionType: String,
    val serviceProvider: String,
    val hostName: String,
    val username: String,
    val password: String
) : Parcelable {
    /**
     * This is not parcelled, so a rebuilt copy has null here.
     */
    var alerts: Any? = null
        private set

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The flag is stored as an Int, and reading it back treats any non-zero value as true, so
        // 1 maps to true and 0 to false.
        out.writeInt(if (enabled) 1 else 0)
        out.writeString(connectionType)
        out.writeString(serviceProvider)
        out.writeString(hostName)
        out.writeString(username)
        out.writeString(password)
    }

    companion object CREATOR : Parcelable.Creator<DynamicDnsUxData> {
        override fun createFromParcel(parcel: Parcel): DynamicDnsUxData {
            return DynamicDnsUxData(
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<DynamicDnsUxData?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds LAN settings (MAC, DHCP flag, gateway, subnet, address range, lease time and three DNS
 * servers) for Parcel transfer. Only lanMac is public; the other nine values are private and leave
 * the object only through writeToParcel.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class LanUxData(
    val lanMac: String,
    private val dhcpEnabled: Boolean,
    private val gatewayIp: String,
    private val subnet: String,
    private val minIpAddr: String,
    private val maxIpAddr: String,
    private val leaseTime: Long,
    private val dns1: String,
    private val dns2: String,
    private val dns3: String
) : Parcelable {
    private var alerts: Any? = null // place holder

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lanMac)
        // The flag is stored as the int 1 or 0, and createFromParcel treats any nonzero value as
        // true.
        parcel.writeInt(if (dhcpEnabled) 1 else 0)
        parcel.writeString(gatewayIp)
        parcel.writeString(subnet)
        parcel.writeString(minIpAddr)
        parcel.writeString(maxIpAddr)
        parcel.writeLong(leaseTime)
        parcel.writeString(dns1)
        parcel.writeString(dns2)
        parcel.writeString(dns3)
    }

    companion object CREATOR : Parcelable.Creator<LanUxData> {
        override fun createFromParcel(parcel: Parcel): LanUxData {
            // Reads follow the write order, with the int in position two and the long in position
            // seven; any mismatch would shift every later field. Each string read uses !!, so a
            // null value throws.
            return LanUxData(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LanUxData?> {
            return arrayOfNulls(size)
        }
    }
}

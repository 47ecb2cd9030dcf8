/*
 * Describes one device seen on a Wi-Fi network, stored as a Room row keyed by MAC address and
 * passed between Android components as a Parcelable. writeToParcel writes every constructor
 * property in declaration order, and Creator.createFromParcel reads them back positionally
 * straight into the constructor, so the two lists must change together. Nullable numbers and
 * booleans, the history list and the bedtime item are each preceded by a 0/1 presence flag.
 * history and bedTimePc are ignored by Room but still travel through the parcel.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import coop.nisc.android.core.R

/**
 * Because macAddr is the primary key, the table holds at most one row per MAC address.
 */
@Entity(tableName = ConnectedDevice.TABLE_NAME)
data class ConnectedDevice(
    var instanceId: String = "",
    var active: Boolean = true,
    var ipAddr: String = "",
    var addrSource: String = "",
    var interfaceType: String = "",
    @PrimaryKey
    @ColumnInfo(name = COLUMN_NAME_MAC_ADDR)
    var macAddr: String = "",
    var apMacAddr: String = "",
    var lanCpeId: String = "",
    var vendor: String = "",
    var hostName: String? = null,
    var leaseTime: Long? = null,
    var nickName: String? = null,
    var deviceType: Int = 0,
    var typeSetByUser: Boolean? = null,
    var orderNum: Int = 0,
    var hideDevice: Boolean = false,
    var isPaused: Boolean = false,
    var downlinkRate: String? = null,
    var uplinkRate: String? = null,
    var signalStrength: String = "",
    var band: String? = "",
    var standard: String = "",
    var channel: Int? = null,
    var autoChannel: Boolean? = null,
    var maxRate: String? = null,
    var reservedIp: Boolean? = null,
    var bytesReceived: Long? = null,
    var bytesSent: Long? = null,
    var packetsDropped: Int? = null,
    var packetsRetransmitted: Int? = null,
    var lastUpdateMs: Long? = null,
    var createTimeMs: Long? = null,
    @Ignore
    var history: ArrayList<Long>? = ArrayList(),
    @Ignore
    var bedTimePc: BedtimePCListItem? = null
) : Parcelable {

    // Maps the signal strength (dBm) to a bar icon; unparseable values are treated as 0.
    val signalStrengthDrawableId: Int
        get() {
            // A non-numeric string such as "abc" becomes 0, which lands in -50..0 and shows the
            // full-signal icon.
            val signalLevel = try {
                signalStrength.toInt()
            } catch (e: NumberFormatException) {
                0
            }
            // The ranges share their endpoints, so the first matching branch wins: -50 gives
            // wifi_signal_4, -67 gives wifi_signal_3, -70 gives wifi_signal_2, -80 gives
            // wifi_signal_1, and -81 or any positive value gives wifi_signal_0.
            return if (signalLevel in -50..0) R.drawable.wifi_signal_4
            else if (signalLevel in -67..-50) R.drawable.wifi_signal_3
            else if (signalLevel in -70..-67) R.drawable.wifi_signal_2
            else if (signalLevel in -80..-70) R.drawable.wifi_signal_1
            else R.drawable.wifi_signal_0
        }

    /**
     * A paused device, or one whose bedtime item is enabled, still counts as active. A null
     * bedTimePc counts as not enabled.
     */
    fun shouldShowAsActive(): Boolean {
        return active || isPaused || (bedTimePc?.enabled == true)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(instanceId)
        parcel.writeInt(if (active) 1 else 0)
        parcel.writeString(ipAddr)
        parcel.writeString(addrSource)
        parcel.writeString(interfaceType)
        parcel.writeString(macAddr)
        parcel.writeString(apMacAddr)
        parcel.writeString(lanCpeId)
        parcel.writeString(vendor)
        parcel.writeString(hostName)
        // Nullable primitives write 0 for null, or 1 followed by the value. The reader checks the
        // flag and reads the value only when it is non-zero, so both slots must stay paired.
        if (leaseTime == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(leaseTime!!)
        }
        parcel.writeString(nickName)
        parcel.writeInt(deviceType)
        // A nullable Boolean takes two ints: the presence flag, then 1 or 0 for the value itself.
        if (typeSetByUser == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (typeSetByUser!!) 1 else 0)
        }
        parcel.writeInt(orderNum)
        parcel.writeInt(if (hideDevice) 1 else 0)
        parcel.writeInt(if (isPaused) 1 else 0)
        parcel.writeString(downlinkRate)
        parcel.writeString(uplinkRate)
        parcel.writeString(signalStrength)
        parcel.writeString(band)
        parcel.writeString(standard)
        if (channel == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(channel!!)
        }
        if (autoChannel == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (autoChannel!!) 1 else 0)
        }
        parcel.writeString(maxRate)
        if (reservedIp == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (reservedIp!!) 1 else 0)
        }
        if (bytesReceived == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(bytesReceived!!)
        }
        if (bytesSent == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(bytesSent!!)
        }
        if (packetsDropped == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(packetsDropped!!)
        }
        if (packetsRetransmitted == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(packetsRetransmitted!!)
        }
        if (lastUpdateMs == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(lastUpdateMs!!)
        }
        if (createTimeMs == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(createTimeMs!!)
        }
        // The list is written as a flag, then its element count, then each Long. The reader uses
        // the count to size the list and to know how many Longs to consume.
        if (history == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(history!!.size)
            history!!.forEach { parcel.writeLong(it) }
        }
        if (bedTimePc == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The bedtime item writes its own fields inline at this point. The reader hands the
            // parcel to BedtimePCListItem.CREATOR at the same position.
            bedTimePc!!.writeToParcel(parcel, flags)
        }
    }

    /**
     * No special contents such as file descriptors are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Arguments are positional, so each read must match the write order above. Reads marked !!
     * throw if the parcel holds a null string where a non-null property is expected.
     */
    class Creator : Parcelable.Creator<ConnectedDevice> {
        override fun createFromParcel(parcel: Parcel): ConnectedDevice = ConnectedDevice(
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readLong() else null,
            parcel.readString(),
            parcel.readInt(),
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            if (parcel.readInt() != 0) parcel.readLong() else null,
            if (parcel.readInt() != 0) parcel.readLong() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readLong() else null,
            if (parcel.readInt() != 0) parcel.readLong() else null,
            if (parcel.readInt() != 0) {
                // This count was written just before the elements, so exactly this many Longs are
                // read.
                val size = parcel.readInt()
                ArrayList<Long>(size).also {
                    for (i in 0 until size) {
                        it.add(parcel.readLong())
                    }
                }
            } else null,
            if (parcel.readInt() != 0) BedtimePCListItem.CREATOR.createFromParcel(parcel) else null
        )

        /**
         * Android uses this to build typed arrays when unparceling collections; every slot starts
         * as null.
         */
        override fun newArray(size: Int): Array<ConnectedDevice?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConnectedDevice> = Creator()

        const val TABLE_NAME = "wifi_connected_devices"
        const val COLUMN_NAME_MAC_ADDR = "mac_address"
    }
}

/*
 * Defines one bedtime schedule row that Room stores in the wifi_bedtime_pcs table and that can
 * pass through a Parcel. A new item defaults to disabled, with sleep at 20:00 and wake at 06:00.
 * Its id defaults to 0, so Room assigns a key on insert. The creator reads the eight fields in
 * exactly the order writeToParcel writes them: instanceId, enabled as an int, macAddr, sleepHour,
 * sleepMin, wakeHour, wakeMin, then id.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable
import android.provider.BaseColumns
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = BedtimePCListItem.TABLE_NAME)
data class BedtimePCListItem(
    var instanceId: String = "-1",
    var enabled: Boolean = false,
    @ColumnInfo(name = COLUMN_NAME_MAC_ADDR)
    var macAddr: String = "",
    var sleepHour: Int = 20,
    var sleepMin: Int = 0,
    var wakeHour: Int = 6,
    var wakeMin: Int = 0,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_NAME_ID)
    var id: Long = 0L
): Parcelable {
    companion object {
        const val TABLE_NAME = "wifi_bedtime_pcs"
        const val COLUMN_NAME_MAC_ADDR = "mac_address"
        /**
         * The primary key column uses the platform's standard _id name.
         */
        const val COLUMN_NAME_ID = BaseColumns._ID

        @JvmField
        val CREATOR = object: Parcelable.Creator<BedtimePCListItem> {
            // Both readString()!! calls throw if a null string was written, but writeToParcel only
            // writes the non-null instanceId and macAddr.
            override fun createFromParcel(source: Parcel): BedtimePCListItem? =
                BedtimePCListItem(
                    source.readString()!!,
                    source.readInt() != 0,
                    source.readString()!!,
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readLong(),
                )

            override fun newArray(size: Int): Array<BedtimePCListItem?> = Array(size){ null }

        }
    }

    override fun describeContents(): Int = 0

    // instanceId and id are not part of equality
    override fun equals(other: Any?): Boolean {
        if (other !is BedtimePCListItem){
            return false
        }

        return enabled == other.enabled &&
                macAddr == other.macAddr &&
                sleepHour == other.sleepHour &&
                sleepMin == other.sleepMin &&
                wakeHour == other.wakeHour &&
                wakeMin == other.wakeMin
    }

    /**
     * Hashes the same six fields that equals compares, so items that differ only in instanceId or
     * id are equal and also share a hash.
     */
    override fun hashCode(): Int =
        listOf(enabled, macAddr, sleepHour, sleepMin, wakeHour, wakeMin).hashCode()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(instanceId)
        // Booleans go out as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if(enabled)1 else 0)
        dest.writeString(macAddr)
        dest.writeInt(sleepHour)
        dest.writeInt(sleepMin)
        dest.writeInt(wakeHour)
        dest.writeInt(wakeMin)
        dest.writeLong(id)
    }
}

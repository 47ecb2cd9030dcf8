/*
 * Parcels one radio's optional data and its read time. A leading presence flag lets a null uxData
 * survive the round trip.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

/** One radio's settings as the router reports them, with the time they were read (epoch ms). */
class WifiSettings(
    val uxData: WifiSettingsData?,
    val lastUpdateTimeMs: Long,
) : Parcelable {
    /**
     * A leading 0 means no data was written, so the next read is already the time. A 1 means the
     * nested WifiSettingsData comes first and is read by its own CREATOR.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else WifiSettingsData.CREATOR.createFromParcel(parcel),
        parcel.readLong(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Always writes the presence flag the constructor checks, then the nested data inline when
        // present, and the time last in both cases.
        if (uxData == null) parcel.writeInt(0) else { parcel.writeInt(1); uxData.writeToParcel(parcel, flags) }
        parcel.writeLong(lastUpdateTimeMs)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WifiSettings> {
        override fun createFromParcel(parcel: Parcel): WifiSettings = WifiSettings(parcel)

        override fun newArray(size: Int): Array<WifiSettings?> = arrayOfNulls(size)
    }
}

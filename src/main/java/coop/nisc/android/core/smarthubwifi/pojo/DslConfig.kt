/*
 * Pairs a DslConfigUxData with the Long lastUpdateTimeMs. writeToParcel writes uxData's fields and
 * then the long, and the private constructor reads them back in that same order through
 * DslConfigUxData.CREATOR.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class DslConfig(val uxData: DslConfigUxData, val lastUpdateTimeMs: Long): Parcelable {
    /**
     * uxData is read first with no presence flag, so writeToParcel must keep writing it before the
     * long.
     */
    private constructor(parcel: Parcel) : this(
        DslConfigUxData.CREATOR.createFromParcel(parcel),
        parcel.readLong()
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        uxData.writeToParcel(parcel, flags)
        parcel.writeLong(lastUpdateTimeMs)
    }
    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<DslConfig> {
        override fun createFromParcel(parcel: Parcel): DslConfig {
            return DslConfig(parcel)
        }

        override fun newArray(size: Int): Array<DslConfig?> {
            return arrayOfNulls(size)
        }
    }
}

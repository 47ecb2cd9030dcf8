/*
 * Carries the DMZ enabled flag and the dmzIpAddr string through a Parcel, with the Boolean written
 * as int 1 or 0 followed by the string.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class DmzUxData(val enabled: Boolean, private val dmzIpAddr: String): Parcelable {
    /**
     * alerts is neither written nor read by the parcel methods, so it is null after every round
     * trip through a Parcel.
     */
    private var alerts: Any? = null

    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enabled) 1 else 0)
        parcel.writeString(dmzIpAddr)
    }
    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<DmzUxData> {
        override fun createFromParcel(parcel: Parcel): DmzUxData {
            return DmzUxData(parcel)
        }

        override fun newArray(size: Int): Array<DmzUxData?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds five untyped action slots, all starting null. It passes through a Parcel as a single int 1
 * only, so createFromParcel reads that int and returns a fresh instance whose slots are all null
 * again.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class GetActions() : Parcelable {
    var connectedDevices: Any? = null
    var wifi24g: Any? = null
    var wifi5g: Any? = null
    var wifi24gGuest: Any? = null
    var wifi5gGuest: Any? = null

    override fun describeContents() = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<GetActions> {
        override fun createFromParcel(`in`: Parcel): GetActions {
            `in`.readInt()
            return GetActions()
        }

        override fun newArray(size: Int): Array<GetActions?> {
            return arrayOfNulls(size)
        }
    }
}

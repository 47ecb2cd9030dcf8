/*
 * Parcelable holder for three required strings, written and read in a fixed order: href, type,
 * instanceId.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class ObjectInfo(
    val href: String,
    val type: String,
    val instanceId: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(href)
        parcel.writeString(type)
        parcel.writeString(instanceId)
    }

    companion object CREATOR : Parcelable.Creator<ObjectInfo> {
        override fun createFromParcel(parcel: Parcel): ObjectInfo {
            // The !! turns a null read into a NullPointerException. The writer only puts non-null
            // strings, so this fails only on a parcel that writeToParcel did not produce or that
            // is misaligned.
            return ObjectInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ObjectInfo?> {
            return arrayOfNulls(size)
        }
    }
}

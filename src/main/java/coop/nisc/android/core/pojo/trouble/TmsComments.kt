/*
 * Carries one comment entry: a timestamp and three strings. They are written to a Parcel and read
 * back in one fixed order.
 */
package coop.nisc.android.core.pojo.trouble

import android.os.Parcel
import android.os.Parcelable

@Suppress("unused")
class TmsComments(val createdOn: Long, val commentSource: String, val takenBy: String, val comments: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(createdOn)
        parcel.writeString(commentSource)
        parcel.writeString(takenBy)
        parcel.writeString(comments)
    }

    companion object CREATOR : Parcelable.Creator<TmsComments> {
        /**
         * Reads the long first and then the three strings in the order writeToParcel wrote them. A
         * null in any string slot throws at the non-null assertion.
         */
        override fun createFromParcel(parcel: Parcel): TmsComments {
            return TmsComments(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TmsComments?> {
            return arrayOfNulls(size)
        }
    }
}

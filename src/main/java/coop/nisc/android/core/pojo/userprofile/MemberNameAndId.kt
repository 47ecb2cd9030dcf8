/*
 * Pairs a member id with a member name and parcels both as strings, id first.
 */
package coop.nisc.android.core.pojo.userprofile

import android.os.Parcel
import android.os.Parcelable

/** The members information */
class MemberNameAndId(
    val memberId: String,
    val memberName: String
) : Parcelable {
    /**
     * Joins the id and name with one space, so id "12" and name "Home" give "12 Home".
     */
    override fun toString(): String {
        return "$memberId $memberName"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(memberId)
        out.writeString(memberName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MemberNameAndId> {
        override fun createFromParcel(parcel: Parcel): MemberNameAndId {
            // The arguments are positional, so the first string read becomes memberId, matching
            // the write order.
            return MemberNameAndId(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MemberNameAndId?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a paper-bill flag and a member list, and parcels them as a flag, then a count, then each
 * member written inline.
 */
package coop.nisc.android.core.pojo.userprofile

import android.os.Parcel
import android.os.Parcelable

class UserDetails(
    val paperBills: Boolean = false,
    val memberInformation: List<MemberInformation> = ArrayList()
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (paperBills) 1 else 0)
        // This count tells createFromParcel how many members to read, so an empty list writes 0
        // and nothing is read back.
        out.writeInt(memberInformation.size)

        for (memberInformation in memberInformation) {
            // Members are written with no class header, so they must be read back through
            // MemberInformation.CREATOR.
            memberInformation.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UserDetails> {
        override fun createFromParcel(parcel: Parcel): UserDetails {
            // Any nonzero int reads back as true.
            val paperBills = parcel.readInt() != 0
            val memberInformation: List<MemberInformation> = mutableListOf<MemberInformation>().apply {
                repeat(parcel.readInt()) {
                    add(MemberInformation.CREATOR.createFromParcel(parcel))
                }
            }
            return UserDetails(paperBills, memberInformation)
        }

        override fun newArray(size: Int): Array<UserDetails?> {
            return arrayOfNulls(size)
        }
    }
}

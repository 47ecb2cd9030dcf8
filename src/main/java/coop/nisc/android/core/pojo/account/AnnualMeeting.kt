/*
 * Carries one member's annual-meeting record between Android components as a Parcel. writeToParcel
 * writes the fields in a fixed order, and createFromParcel reads them back in that same order, so
 * any added or reordered field must change both together. Each nullable number and the voting
 * method is preceded by an int flag: 1 followed by the value, or 0 alone for null.
 */
package coop.nisc.android.core.pojo.account

import android.os.Parcel
import android.os.Parcelable

class AnnualMeeting(
    val memberNumber: String,
    val provider: String,
    val accountNumber: String,
    val customerNumber: String,
    val customerName: String,
    val totalAttendees: Int?,
    val customerStatus: String?,
    val membershipAmount: Double?,
    val membershipType: String?,
    val boardDistrict: String?,
    val meetingNumber: String?,
    val meetingName: String?,
    val meetingYear: Int?,
    val votingMethod: VotingMethod?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(memberNumber)
        parcel.writeString(provider)
        parcel.writeString(accountNumber)
        parcel.writeString(customerNumber)
        parcel.writeString(customerName)
        // With totalAttendees = 12 this writes 1 then 12; with null it writes only 0, and the
        // reader takes the next int as the value only after a nonzero flag.
        totalAttendees?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(customerStatus)
        membershipAmount?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(membershipType)
        parcel.writeString(boardDistrict)
        parcel.writeString(meetingNumber)
        parcel.writeString(meetingName)
        meetingYear?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // The enum goes in by constant name and comes back through valueOf, which throws for a
        // name that VotingMethod no longer declares.
        votingMethod?.let {
            parcel.writeInt(1)
            parcel.writeString(votingMethod.name)
        } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<AnnualMeeting> {
        /**
         * The first five strings are non-null in the constructor, so the writer never puts null
         * there and the !! reads hold.
         */
        override fun createFromParcel(parcel: Parcel): AnnualMeeting {
            return AnnualMeeting(
                memberNumber = parcel.readString()!!,
                provider = parcel.readString()!!,
                accountNumber = parcel.readString()!!,
                customerNumber = parcel.readString()!!,
                customerName = parcel.readString()!!,
                totalAttendees = if (parcel.readInt() == 0) null else parcel.readInt(),
                customerStatus = parcel.readString(),
                membershipAmount = if (parcel.readInt() == 0) null else parcel.readDouble(),
                membershipType = parcel.readString(),
                boardDistrict = parcel.readString(),
                meetingNumber = parcel.readString(),
                meetingName = parcel.readString(),
                meetingYear = if (parcel.readInt() == 0) null else parcel.readInt(),
                votingMethod = if (parcel.readInt() == 0) null else VotingMethod.valueOf(parcel.readString()!!)
            )
        }

        /**
         * Called by the platform to size arrays when unparcelling lists of meetings.
         */
        override fun newArray(size: Int): Array<AnnualMeeting?> {
            return arrayOfNulls(size)
        }
    }
}

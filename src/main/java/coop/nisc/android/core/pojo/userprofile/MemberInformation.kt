/*
 * Keeps a member's id and provider as a Room row in member_information and parcels all three
 * fields. Equality and hashing ignore the generated key.
 */
package coop.nisc.android.core.pojo.userprofile

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The members information
 */
@SuppressWarnings("WildcardImport")
@Entity(tableName = MemberInformation.TABLE_NAME)
class MemberInformation(
    val memberId: String = "",
    val provider: String = "",
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L
): Parcelable {

    /**
     * Writes memberId, provider and id in the same order that createFromParcel reads them.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(memberId)
        out.writeString(provider)
        out.writeLong(id)
    }

    /**
     * Equality ignores the generated id, so a stored row equals an unsaved copy with the same
     * memberId and provider. hashCode is overridden to match.
     */
    override fun equals(other: Any?): Boolean {
        return other is MemberInformation
            && other.memberId == memberId
            && other.provider == provider
    }

    /**
     * Hashes the same two fields that equals compares, so equal objects hash alike. For example, a
     * saved row with id 5 and an unsaved copy with id 0 give the same hash.
     */
    override fun hashCode(): Int {
        return 31 * memberId.hashCode() + provider.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val TABLE_NAME = "member_information"

        @JvmField
        val CREATOR = object : Parcelable.Creator<MemberInformation> {
            override fun createFromParcel(parcel: Parcel): MemberInformation {
                // The id is read back as well, so a parceled row keeps its generated key.
                return MemberInformation(
                    memberId = parcel.readString()!!,
                    provider = parcel.readString()!!,
                    id = parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<MemberInformation?> {
                return arrayOfNulls(size)
            }
        }
    }
}

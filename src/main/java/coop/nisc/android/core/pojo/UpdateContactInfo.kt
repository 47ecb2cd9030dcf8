/*
 * Parcelable record of a contact-info change, holding old and new ContactInfo beside account
 * strings, an effective time and two optional seasonal times. writeToParcel and CREATOR share one
 * fixed field sequence. Each ContactInfo is written inline by its own writeToParcel and read back
 * through ContactInfo.CREATOR, and each optional Long follows an int presence flag.
 */
package coop.nisc.android.core.pojo

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.billingaddress.ContactInfo

class UpdateContactInfo(
    val customer: String,
    val account: String,
    val oldInfo: ContactInfo,
    val newInfo: ContactInfo,
    val comments: String,
    val emailAddress: String,
    val ivueUserTakenBy: String,
    val effectiveDateInMillis: Long,
    val seasonalFromDateInMillis: Long? = null,
    val seasonalToDateInMillis: Long? = null,
) : Parcelable {
    override fun describeContents() = 0

    /**
     * No length prefix is written for the nested objects, so ContactInfo must read back exactly
     * what it writes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(customer)
        parcel.writeString(account)
        oldInfo.writeToParcel(parcel, flags)
        newInfo.writeToParcel(parcel, flags)
        parcel.writeString(comments)
        parcel.writeString(emailAddress)
        parcel.writeString(ivueUserTakenBy)
        parcel.writeLong(effectiveDateInMillis)

        // A 0 flag means null with no Long following; for example, from = null and to = 5000
        // writes 0, 1, 5000.
        if (seasonalFromDateInMillis == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(seasonalFromDateInMillis)
        }

        if (seasonalToDateInMillis == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(seasonalToDateInMillis)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UpdateContactInfo> {
            override fun createFromParcel(parcel: Parcel): UpdateContactInfo {
                // Named arguments are evaluated in the order written, so these reads consume the
                // parcel in the same order that writeToParcel filled it; reordering them would
                // misread every later field.
                return UpdateContactInfo(
                    customer = parcel.readString()!!,
                    account = parcel.readString()!!,
                    oldInfo = ContactInfo.CREATOR.createFromParcel(parcel),
                    newInfo = ContactInfo.CREATOR.createFromParcel(parcel),
                    comments = parcel.readString()!!,
                    emailAddress = parcel.readString()!!,
                    ivueUserTakenBy = parcel.readString()!!,
                    effectiveDateInMillis = parcel.readLong(),
                    seasonalFromDateInMillis = if (parcel.readInt() == 0) null else parcel.readLong(),
                    seasonalToDateInMillis = if (parcel.readInt() == 0) null else parcel.readLong(),
                )
            }

            override fun newArray(size: Int): Array<UpdateContactInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}

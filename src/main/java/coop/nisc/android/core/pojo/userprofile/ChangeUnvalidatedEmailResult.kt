/*
 * Carries the result of changing an email that has not been validated yet, and flattens it to and
 * from a Parcel. The Parcel holds no field names, so writeToParcel and createFromParcel must
 * handle the same fields in the same order. The nested change result is written inline through its
 * own writeToParcel.
 */
package coop.nisc.android.core.pojo.userprofile

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.messenger.MessengerSubscriberId
import coop.nisc.android.core.pojo.messenger.MessengerTransport
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContactStatus

class ChangeUnvalidatedEmailResult(
    val contactType: String,
    val newUsername: Boolean,
    val usernamePasswordChangeResult: UsernamePasswordChangeResult,
    val transport: MessengerTransport,
    val subscriberId: MessengerSubscriberId,
    val registeredContactStatus: RegisteredContactStatus,
    val validationCode: String
) : Parcelable {


    /**
     * This write order is the read order in createFromParcel, and reordering either side misreads
     * every field after the change.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(contactType)
        // The Boolean is stored as 1 or 0, and createFromParcel reads any nonzero value back as
        // true.
        out.writeInt(if (newUsername) 1 else 0)
        // The nested result is written inline with no class header, so it is read back through
        // UsernamePasswordChangeResult.CREATOR rather than readParcelable.
        usernamePasswordChangeResult.writeToParcel(out, flags)
        out.writeParcelable(transport, flags)
        out.writeParcelable(subscriberId, flags)
        // The enum is stored by name, and valueOf on read throws IllegalArgumentException if the
        // name matches no constant.
        out.writeString(registeredContactStatus.name)
        out.writeString(validationCode)
    }

    override fun describeContents(): Int {
        return 0
    }


    @Suppress("TooManyFunctions")
    companion object CREATOR : Parcelable.Creator<ChangeUnvalidatedEmailResult> {
        override fun createFromParcel(parcel: Parcel): ChangeUnvalidatedEmailResult {
            // Each !! throws NullPointerException if a string or parcelable is read back as null.
            return ChangeUnvalidatedEmailResult(
                contactType = parcel.readString()!!,
                newUsername = parcel.readInt() != 0,
                usernamePasswordChangeResult = UsernamePasswordChangeResult.CREATOR.createFromParcel(parcel),
                transport = parcel.readParcelable(ChangeUnvalidatedEmailResult::class.java.classLoader)!!,
                subscriberId = parcel.readParcelable(ChangeUnvalidatedEmailResult::class.java.classLoader)!!,
                registeredContactStatus = RegisteredContactStatus.valueOf(parcel.readString()!!),
                validationCode = parcel.readString()!!

            )
        }

        override fun newArray(size: Int): Array<ChangeUnvalidatedEmailResult?> {
            return arrayOfNulls(size)
        }
    }
}

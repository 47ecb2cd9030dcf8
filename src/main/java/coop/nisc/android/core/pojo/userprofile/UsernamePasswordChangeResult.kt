/*
 * Reports the outcome of a username or password change as a message, a status and a profile.
 * ChangeUnvalidatedEmailResult parcels it inline inside its own data.
 */
package coop.nisc.android.core.pojo.userprofile

import android.os.Parcel
import android.os.Parcelable

/**
 * The fields are var, so holders can change them after the object is built.
 */
class UsernamePasswordChangeResult(
    var errorMessage: String,
    var status: Status,
    var profile: Profile
) : Parcelable {
    /**
     * Parcels store the constant name, so the writer and the reader must share the same set of
     * names.
     */
    enum class Status {
        SUCCESS, USER_NOT_FOUND, INCORRECT_PASSWORD, DB_UPDATE_FAILED, PASSWORD_MISMATCH, ERROR,
        VALIDATION_ERROR
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(errorMessage)
        out.writeString(status.name)
        out.writeParcelable(profile, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UsernamePasswordChangeResult> {
        override fun createFromParcel(parcel: Parcel): UsernamePasswordChangeResult {
            return UsernamePasswordChangeResult(
                errorMessage = parcel.readString()!!,
                status = Status.valueOf(parcel.readString()!!),
                profile = parcel.readParcelable(UsernamePasswordChangeResult::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<UsernamePasswordChangeResult?> {
            return arrayOfNulls(size)
        }
    }
}

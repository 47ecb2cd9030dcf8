/*
 * Describes a login error with an optional numeric status and code plus three optional strings,
 * and flattens it into an Android Parcel. Because the parcel has no nullable int, each Int? is
 * written as a presence flag followed by the value only when present, and the constructor must
 * mirror that order exactly.
 */
package coop.nisc.android.core.pojo.authentication

import android.os.Parcel
import android.os.Parcelable

class UssLoginSessionError(
        val status: Int?,
        val code: Int?,
        val category: String?,
        val message: String?,
        val stackTrace: String?
        ): Parcelable {
    /**
     * Each nullable int reads its flag first, so a status of 7 appears as 1 then 7, while a null
     * status appears as a single 0.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (status == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(status)
        }
        if (code == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(code)
        }
        // These strings can be null, because writeString accepts null and readString returns it.
        parcel.writeString(category)
        parcel.writeString(message)
        parcel.writeString(stackTrace)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UssLoginSessionError> {
        override fun createFromParcel(parcel: Parcel): UssLoginSessionError {
            return UssLoginSessionError(parcel)
        }

        override fun newArray(size: Int): Array<UssLoginSessionError?> {
            return arrayOfNulls(size)
        }
    }
}

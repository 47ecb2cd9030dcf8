/*
 * Carries a login session's time-to-live text and an optional error through an Android Parcel.
 * writeToParcel and the parcel constructor must stay in step: first the string, then an int
 * presence flag, then the nested error's own fields inline.
 */
package coop.nisc.android.core.pojo.authentication

import android.os.Parcel
import android.os.Parcelable

class UssLoginSession(
        val timeToLiveSecs: String?,
        val error: UssLoginSessionError?
): Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else UssLoginSessionError.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(timeToLiveSecs)
        if (error == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            error.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UssLoginSession> {
        override fun createFromParcel(parcel: Parcel): UssLoginSession {
            return UssLoginSession(parcel)
        }

        override fun newArray(size: Int): Array<UssLoginSession?> {
            return arrayOfNulls(size)
        }
    }
}

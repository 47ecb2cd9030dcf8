/*
 * Wraps the status of a validated-email change and parcels it as the status's enum name.
 */
package coop.nisc.android.core.pojo.userprofile

import android.os.Parcel
import android.os.Parcelable

class ChangeValidatedEmailResult(val status: UsernamePasswordChangeResult.Status) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(status.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChangeValidatedEmailResult> {
        override fun createFromParcel(parcel: Parcel): ChangeValidatedEmailResult {
            // valueOf throws IllegalArgumentException if the stored name matches no Status
            // constant, and !! throws if the string read is null.
            return ChangeValidatedEmailResult(UsernamePasswordChangeResult.Status.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<ChangeValidatedEmailResult?> {
            return arrayOfNulls(size)
        }

    }
}

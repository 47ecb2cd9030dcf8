/*
 * A password-reset result that is itself a GenericStatus, built from another status's status and
 * message, and also holds user details. When parcelled, the status goes in as a nested Parcelable
 * and the user details are written inline after it. The creator reads both back in the same order.
 */
package coop.nisc.android.core.pojo.registration

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.userprofile.UserDetails
import coop.nisc.android.core.pojo.utility.GenericStatus

class UserPasswordResetResponse(
    val genericStatus: GenericStatus,
    val userDetails: UserDetails
): GenericStatus(genericStatus.status, genericStatus.message), Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nested status object is written, not the inherited fields; the superclass state is
        // rebuilt from it when read.
        parcel.writeParcelable(genericStatus, flags)
        // Written directly, with no class header, so reading must call UserDetails.CREATOR rather
        // than readParcelable.
        userDetails.writeToParcel(parcel, flags)
    }

    companion object CREATOR: Parcelable.Creator<UserPasswordResetResponse> {
        override fun createFromParcel(parcel: Parcel): UserPasswordResetResponse {
            return UserPasswordResetResponse(
                parcel.readParcelable<GenericStatus>(
                    UserPasswordResetResponse::class.java.classLoader)!!,
                UserDetails.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<UserPasswordResetResponse?> {
            return arrayOfNulls(size)
        }
    }
}

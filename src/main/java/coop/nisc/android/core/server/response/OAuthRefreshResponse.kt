/*
 * Holds a refreshed authorization token with its expiration and makes it Parcelable. writeToParcel
 * writes the string and then the long, and the Parcel constructor reads them back in that same
 * order.
 */
package coop.nisc.android.core.server.response

import android.os.Parcel
import android.os.Parcelable

class OAuthRefreshResponse(val authorizationToken: String, val expiration: Long) : Parcelable {
    /**
     * Throws NullPointerException through !! if the parcel holds a null string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authorizationToken)
        parcel.writeLong(expiration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OAuthRefreshResponse> {
        override fun createFromParcel(parcel: Parcel): OAuthRefreshResponse {
            return OAuthRefreshResponse(parcel)
        }

        override fun newArray(size: Int): Array<OAuthRefreshResponse?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Gathers settings for an authorization flow (client id, endpoints, scope, issuer, redirect,
 * logout and support links) and makes them Parcelable. Thirteen strings are written and read in
 * one fixed order, and domain is the only one that is non-nullable.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class IspOptions(
    val authType: String?,
    val clientId: String?,
    val discoveryDocumentURL: String?,
    var redirectUri: String?,
    val logoutURL: String?,
    var codeVerifier:String?,
    var domain: String,
    var authorizationEndpoint: String?,
    var tokenEndpoint: String?,
    var scope: String?,
    var issuer: String?,
    var privacyPolicyURL: String?,
    var supportURL: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null for the nullable fields, and Parcel records the null, so readString
     * returns null for that field when the object is rebuilt.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authType)
        parcel.writeString(clientId)
        parcel.writeString(discoveryDocumentURL)
        parcel.writeString(redirectUri)
        parcel.writeString(logoutURL)

        parcel.writeString(codeVerifier)
        parcel.writeString(domain)
        parcel.writeString(authorizationEndpoint)
        parcel.writeString(tokenEndpoint)
        parcel.writeString(scope)

        parcel.writeString(issuer)
        parcel.writeString(privacyPolicyURL)
        parcel.writeString(supportURL)

    }

    companion object CREATOR : Parcelable.Creator<IspOptions> {
        override fun createFromParcel(parcel: Parcel): IspOptions {
            // Arguments map to the constructor by position, so the seventh read is domain. Its !!
            // throws if the parcel held null there, while any other read may stay null.
            return IspOptions(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),

                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),

                parcel.readString(),
                parcel.readString(),
                parcel.readString()
                )
        }

        override fun newArray(size: Int): Array<IspOptions?> {
            return arrayOfNulls(size)
        }
    }
}

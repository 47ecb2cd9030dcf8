package coop.nisc.android.core.pojo.two_factor_auth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Where the user's two-factor codes go: an e-mail address or phone number, and the method.
 */
@Parcelize
data class TwoFactorContact(
    val contact: String,
    val contactType: TwoFactorMethod
) : Parcelable

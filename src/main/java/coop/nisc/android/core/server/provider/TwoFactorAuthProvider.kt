/*
 * Contract for two-factor authentication of a login: storing, verifying, reading and deleting its
 * contact, resending codes, setting up TOTP, and asking whether a login or other action needs a
 * second factor.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Two-factor contacts and codes.
 */
interface TwoFactorAuthProvider {

    @Throws(DataProviderException::class)
    fun saveContact(user: String, twoFactorContact: TwoFactorContact)

    @Throws(DataProviderException::class)
    fun verifyContact(user: String, verificationCode: String): Boolean

    @Throws(DataProviderException::class)
    fun resendCode(user: String)

    @Throws(DataProviderException::class)
    fun getTwoFactorContact(user: String): TwoFactorContact

    /**
     * The secondary user and the contact are nullable, so a delete can be issued with only the
     * primary user id.
     */
    @Throws(DataProviderException::class)
    fun deleteContact(primaryUserId: String, secondaryUserId: String?, twoFactorContact: TwoFactorContact?)

    @Throws(DataProviderException::class)
    fun saveAndVerifyTOTP(user: String, verificationCode: String, twoFactorContact: TwoFactorContact): Boolean

    /**
     * Takes no user, unlike every other method here.
     */
    @Throws(DataProviderException::class)
    fun getTOTPCode(): String

    @Throws(DataProviderException::class)
    fun requiresTwoFactor(user: String, isLogin: Boolean): Boolean

    @Throws(DataProviderException::class)
    fun getTwoFactorLoginMessage(user: String): String
}

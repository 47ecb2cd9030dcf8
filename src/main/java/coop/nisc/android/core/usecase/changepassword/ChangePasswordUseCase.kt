/*
 * Changes a user's password. The new password is encrypted first, then the subclass's
 * resetPassword call returns a status string, and handleResult either saves the encrypted password
 * or throws a DataProviderException with a code for that status. Encryption and decryption both
 * take their key from the registered email and the current domain, plus a salt kept in provider
 * preferences. A missing salt clears the stored password and throws before any request is made.
 */
package coop.nisc.android.core.usecase.changepassword

import android.content.SharedPreferences

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.extensions.preferences.getRegisteredEmail
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilAuth
import coop.nisc.android.core.util.UtilCrypto

abstract class ChangePasswordUseCase (
    val preferenceManager: PreferenceManager,
    val serviceProviderContext: ServiceProviderContext
) {

    /**
     * Decrypts the stored "password" entry with the same key and salt that encryptNewPassword
     * uses; if no entry is stored, an empty string is passed to decryption.
     */
    protected val prevStoredPass: String
        get() = UtilCrypto.secureDecrypt(preferences.getString("password", ""), keyPassword, salt)

    /**
     * Falls back to an empty string when no registered email is stored, and that empty value still
     * feeds keyPassword.
     */
    protected val userId: String
        get() = preferences.getRegisteredEmail() ?: ""

    /**
     * Statuses from resetPassword are matched against these constant names by exact string
     * equality, so "SUCCESS" matches but "success" falls through to the else branch.
     */
    private enum class ChangePasswordResult {
        SUCCESS,
        ERROR,
        MISSING_FIELDS,
        SAME_QUESTION,
        INVALID,
        NOT_FOUND,
        VALIDATION_ERROR
    }

    private val preferences: SharedPreferences
        get() = preferenceManager.providerPreferences

    private val globalPreferences: SharedPreferences
        get() = preferenceManager.globalPreferences

    /**
     * Reading this property has a side effect: if "passwordSalt" is absent, the saved password is
     * removed before the exception is thrown.
     */
    private val salt: String
        get() {
            val salt = preferences.getString("passwordSalt", null)
            if (salt == null) {
                preferences.edit().remove("password").apply()
                throw DataProviderException("INVALID_ENRYPTION", 59)
            }
            return salt
        }

    private val keyPassword: String
        get() {
            return UtilAuth.generateKeyPassword(userId, serviceProviderContext.getCurrentDomain())
        }

    /**
     * Attempt to change the user's password, saving their new password if the change succeeds.
     * @param newPassword the new password the user is changing to
     * @param twoFactorCode a 2-factor authorization code to include in the change password
     *                      request.
     *
     * @param requiresTwoFactor whether the user has the 2-factor authentication requirement enabled
     *                          on their account. If this is `true`, an unrecognized status returned
     *                          by [resetPassword] is thrown as a 404 [DataProviderException]
     *                          carrying that status.
     */
    suspend operator fun invoke(
        newPassword: String,
        twoFactorCode: String = "",
        requiresTwoFactor: Boolean = false
    ) {
        // Encrypting before the request means a missing salt fails here, and resetPassword is
        // never called.
        val encryptedNewPassword = encryptNewPassword(newPassword)
        // The plain password goes to resetPassword; only the encrypted form is stored locally.
        val changePasswordResult = resetPassword(newPassword, twoFactorCode)
        handleResult(encryptedNewPassword, changePasswordResult, requiresTwoFactor)
    }

    protected abstract suspend fun resetPassword(
        newPassword: String,
        twoFactorCode: String = ""
    ): String

    private fun handleResult(
        newEncryptedPassword: String,
        changePasswordStatus: String,
        requiresTwoFactor: Boolean = false
    ) {
        // Only SUCCESS returns normally; every other status throws, with codes 42 to 46 and 48 for
        // the named failures.
        when {
            changePasswordStatus == ChangePasswordResult.SUCCESS.toString() -> {
                // The flag is set only after the new password is stored, so no configuration
                // refresh is requested when the change fails.
                storePassword(newEncryptedPassword)
                NiscMobileApplication.shouldRefreshConfig = true
            }
            changePasswordStatus == ChangePasswordResult.ERROR.toString() -> {
                throw DataProviderException(changePasswordStatus, 42)
            }
            changePasswordStatus == (ChangePasswordResult.MISSING_FIELDS.toString()) -> {
                throw DataProviderException(changePasswordStatus, 43)
            }
            changePasswordStatus == (ChangePasswordResult.SAME_QUESTION.toString()) -> {
                throw DataProviderException(changePasswordStatus, 44)
            }
            changePasswordStatus == (ChangePasswordResult.INVALID.toString()) -> {
                throw DataProviderException(changePasswordStatus, 45)
            }
            changePasswordStatus == (ChangePasswordResult.NOT_FOUND.toString()) -> {
                throw DataProviderException(changePasswordStatus, 46)
            }
            changePasswordStatus == (ChangePasswordResult.VALIDATION_ERROR.toString()) -> {
                throw DataProviderException(
                    changePasswordStatus,
                    48
                )
            }
            else -> {
                //Unrecognized status: pass it on as a 404 for 2-factor users, otherwise show a generic message
                when {
                    // For example, an unknown status "UNKNOWN" with requiresTwoFactor true throws
                    // with that text and code 404; with false, it throws the generic message with
                    // code 999.
                    requiresTwoFactor -> throw DataProviderException(changePasswordStatus, 404)

                    else -> throw DataProviderException(
                        "An Error has occurred while changing password, please try again later!",
                        999
                    )
                }
            }
        }

    }

    private fun encryptNewPassword(newPassword: String): String {
        return UtilCrypto.secureEncrypt(newPassword, keyPassword, salt)
    }

    /**
     * Writes the new ciphertext and clears the global logged-out flag; both writes use apply, so
     * they finish asynchronously.
     */
    private fun storePassword(newEncryptedPassword: String) {
        preferences.edit().putString("password", newEncryptedPassword).apply()
        globalPreferences.edit().putBoolean("globallyLoggedOut", false).apply()
    }
}

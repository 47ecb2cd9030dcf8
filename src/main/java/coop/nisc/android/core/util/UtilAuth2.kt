/*
 * Builds an HTTP Basic authorization value from the credentials saved in provider preferences. It
 * reads the username, the encrypted password and the salt, derives a key from the username and the
 * current domain, and decrypts the password. If decryption fails its tag check, it re-encrypts the
 * password into the new format and saves it back. Every failure is reported as
 * IllegalStateException.
 */
package coop.nisc.android.core.util

import android.content.SharedPreferences
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.dependencyinjection.module.DefaultModule
import coop.nisc.android.core.log.impl.Logger
import javax.crypto.AEADBadTagException
import okhttp3.Credentials

class UtilAuth2 {
    companion object {
        @Throws(IllegalStateException::class)
        fun getBasicAuthHeaderValue(providerPreferences: SharedPreferences, serviceProviderContext: ServiceProviderContext): String {
            val username = providerPreferences.getString("user", null) ?: ""
            val encryptedPassword = providerPreferences.getString("password", null)
            if (UtilString.isNullOrEmpty(username) || UtilString.isNullOrEmpty(encryptedPassword)) {
                throw IllegalStateException("Username and/or password is not available for creating secured Rest client.")
            }
            val salt = providerPreferences.getString("passwordSalt", null)
            val keyPassword = UtilAuth.generateKeyPassword(username, serviceProviderContext.currentDomain)
            if (salt == null) {
                // The unusable stored password is removed before throwing, so later calls fail at
                // the missing-credentials check until a password is stored again.
                providerPreferences.edit().remove("password").apply()
                throw IllegalStateException("Salt is null, password has not yet been securely encrypted")
            }
            val plaintext: String = try {
                UtilCrypto.secureDecrypt(encryptedPassword!!, keyPassword, salt)
            } catch (e: Exception) {
                // A failed tag check means the password is still stored with the previous encryption
                if (e is AEADBadTagException) {
                    Logger.d(DefaultModule::class.java, "Migrating password to new encryption")
                    try {
                        val passwordEncryption = UtilCrypto.migratePasswordEncryption(encryptedPassword!!, keyPassword, salt)
                        val decryptedPassword = passwordEncryption.plaintext
                        // Saving the re-encrypted value means later calls decrypt directly and
                        // skip this migration.
                        providerPreferences.edit().putString("password", passwordEncryption.encrypted).apply()
                        decryptedPassword
                    } catch (ex: Exception) {
                        throw IllegalStateException("Could not migrate password")
                    }
                } else {
                    throw IllegalStateException("Could not decrypt password")
                }
            }
            // OkHttp encodes username:password in Base64 and adds the Basic prefix.
            return Credentials.basic(username, plaintext)
        }
    }
}

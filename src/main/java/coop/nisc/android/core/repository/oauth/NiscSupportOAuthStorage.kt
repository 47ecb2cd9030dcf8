/*
 * Keeps the admin-mode OAuth session in shared preferences. The access and refresh tokens are
 * encrypted with a stored salt and a password derived from the user id and the current
 * service-provider domain, while the expiration is stored as a plain long. setOAuthData writes all
 * four entries in one editor transaction, and clearOAuthData removes them together, so this
 * object's own writes keep the salt alongside the tokens. Reads look up the salt first and return
 * null without it, then decrypt with the same password derivation. A token can therefore only be
 * read back with the user id and domain that were used to write it.
 */
package coop.nisc.android.core.repository.oauth

import android.content.SharedPreferences

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.server.response.OAuthData
import coop.nisc.android.core.util.UtilAuth
import coop.nisc.android.core.util.UtilCrypto

object NiscSupportOAuthStorage : OAuthStorage {

    private const val ACCESS_TOKEN_KEY = "niscSupportLoginAccessToken"
    private const val TOKEN_EXPIRATION_KEY = "niscSupportLoginTokenExpiration"
    private const val REFRESH_TOKEN_KEY = "niscSupportLoginRefreshToken"
    private const val SALT_KEY = "niscSupportLoginSalt"

    /**
     * Looked up from the injector on every access rather than cached, so each call uses whatever
     * instance the injector provides at that moment.
     */
    private val providerPreferences: SharedPreferences
        get() = SmartHubToothpick.injector.getInstance(SharedPreferences::class.java)

    private val serviceProviderContext: ServiceProviderContext
        get() = SmartHubToothpick.injector.getInstance(ServiceProviderContext::class.java)

    override fun getOAuthToken(userId: String): String? {
        // The salt doubles as the marker of a saved session: without it there is nothing to
        // decrypt and null is returned.
        providerPreferences.getString(SALT_KEY, null)?.let {
            return UtilCrypto.secureDecrypt(
                providerPreferences.getString(ACCESS_TOKEN_KEY, null),
                getKeyPassword(userId),
                it
            )
        }
        return null
    }

    override fun getOAuthTokenExpiration(): Long? {
        // A missing entry reads as -1 and becomes null, while any stored non-negative value,
        // including 0, is returned unchanged.
        val expiration = providerPreferences.getLong(TOKEN_EXPIRATION_KEY, -1)
        return if (expiration < 0) null else expiration
    }

    override fun getOAuthData(userId: String): OAuthData? {
        providerPreferences.getString(SALT_KEY, null)?.let {
            val encryptedAccessToken = providerPreferences.getString(ACCESS_TOKEN_KEY, null)
            // Defaults to 0 here, unlike getOAuthTokenExpiration, and 0 is treated below as
            // missing, so an incomplete session yields null rather than partial data.
            val expiration = providerPreferences.getLong(TOKEN_EXPIRATION_KEY, 0)
            val encryptedRefreshToken = providerPreferences.getString(REFRESH_TOKEN_KEY, null)
            val accessToken: String? = UtilCrypto.secureDecrypt(
                encryptedAccessToken,
                getKeyPassword(userId),
                it
            )

            val refreshToken = UtilCrypto.secureDecrypt(
                encryptedRefreshToken,
                getKeyPassword(userId),
                it
            )

            if (accessToken == null || refreshToken == null || expiration == 0L) {
                return null
            }

            return OAuthData(accessToken, expiration, refreshToken, null)
        }

        return null
    }

    override fun setOAuthData(oAuthData: OAuthData, userId: String) {
        // An existing salt is reused so that both tokens and the salt stay consistent; a new one
        // is generated only when no salt is stored, such as after clearOAuthData.
        val salt = providerPreferences.getString(SALT_KEY, null) ?: UtilCrypto.getSalt()
        val encryptedAccessToken = UtilCrypto.secureEncrypt(
            oAuthData.accessToken,
            getKeyPassword(userId),
            salt
        )

        val encryptedRefreshToken = UtilCrypto.secureEncrypt(
            oAuthData.refreshToken,
            getKeyPassword(userId),
            salt
        )

        // apply() writes to disk asynchronously, but reads through the same SharedPreferences see
        // the new values at once.
        providerPreferences
            .edit()
            .putString(ACCESS_TOKEN_KEY, encryptedAccessToken)
            .putLong(TOKEN_EXPIRATION_KEY, oAuthData.expiration)
            .putString(REFRESH_TOKEN_KEY, encryptedRefreshToken)
            .putString(SALT_KEY, salt)
            .apply()
    }

    override fun clearOAuthData() {
        providerPreferences
            .edit()
            .remove(ACCESS_TOKEN_KEY)
            .remove(TOKEN_EXPIRATION_KEY)
            .remove(REFRESH_TOKEN_KEY)
            .remove(SALT_KEY)
            .apply()
    }

    /**
     * Depends on serviceProviderContext.currentDomain, so changing the domain after saving makes
     * decryption use a different password.
     */
    private fun getKeyPassword(userId: String): String {
        return UtilAuth.generateKeyPassword(userId, serviceProviderContext.currentDomain)
    }
}

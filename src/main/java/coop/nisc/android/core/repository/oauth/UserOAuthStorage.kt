/*
 * Implements OAuthStorage over the provider SharedPreferences, which it looks up from the injector
 * on each access. The token, its expiration and the serialized login response are stored under
 * three keys.
 */
package coop.nisc.android.core.repository.oauth

import android.content.SharedPreferences
import com.google.gson.Gson
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.server.response.OAuthData
import coop.nisc.android.core.server.response.OAuthLoginResponse

/**
 * Keeps the member login's token. The token stays under "oauthToken", where the Wi-Fi login reads
 * it; the login response (user names) is kept beside it.
 */
object UserOAuthStorage : OAuthStorage {

    private const val ACCESS_TOKEN_KEY = "oauthToken"
    private const val TOKEN_EXPIRATION_KEY = "userOAuthTokenExpiration"
    private const val LOGIN_RESPONSE_KEY = "userOAuthLoginResponse"

    /**
     * The preferences are resolved again on every call, so whatever SharedPreferences the injector
     * currently binds is the one read and written.
     */
    private val providerPreferences: SharedPreferences
        get() = SmartHubToothpick.injector.getInstance(SharedPreferences::class.java)

    val userOAuthLoginResponse: OAuthLoginResponse?
        get() = providerPreferences.getString(LOGIN_RESPONSE_KEY, null)
            ?.let { Gson().fromJson(it, OAuthLoginResponse::class.java) }

    override fun getOAuthToken(userId: String): String? =
        providerPreferences.getString(ACCESS_TOKEN_KEY, null)

    override fun getOAuthTokenExpiration(): Long? {
        // -1 is the missing-key default; any negative value reads as no expiration, which makes
        // getOAuthData give null.
        val expiration = providerPreferences.getLong(TOKEN_EXPIRATION_KEY, -1)
        return if (expiration < 0) null else expiration
    }

    override fun getOAuthData(userId: String): OAuthData? {
        // Token and expiration must both be present; the login response is optional and may be
        // null.
        val accessToken = getOAuthToken(userId) ?: return null
        val expiration = getOAuthTokenExpiration() ?: return null
        return OAuthData(accessToken, expiration, null, userOAuthLoginResponse)
    }

    override fun setOAuthData(oAuthData: OAuthData, userId: String) {
        // When there is no login response, putString with null removes that key, so an older
        // response is not left behind.
        providerPreferences.edit()
            .putString(ACCESS_TOKEN_KEY, oAuthData.accessToken)
            .putLong(TOKEN_EXPIRATION_KEY, oAuthData.expiration)
            .putString(LOGIN_RESPONSE_KEY, oAuthData.oAuthLoginResponse?.let { Gson().toJson(it) })
            .apply()
    }

    override fun clearOAuthData() {
        providerPreferences.edit()
            .remove(ACCESS_TOKEN_KEY)
            .remove(TOKEN_EXPIRATION_KEY)
            .remove(LOGIN_RESPONSE_KEY)
            .apply()
    }
}

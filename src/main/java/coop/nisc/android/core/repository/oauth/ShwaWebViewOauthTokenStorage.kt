/*
 * Keeps the login response JSON as a single string in the provider preferences. It accepts the
 * JSON only when Gson can read it as an OAuthLoginResponse with a non-blank authorization token,
 * and rejected input leaves any earlier value untouched.
 */
package coop.nisc.android.core.repository.oauth

import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.response.OAuthLoginResponse

/**
 * Stores the OAuth login response JSON retrieved from the embedded SHWA webView.
 */
object ShwaWebViewOauthTokenStorage {

    private const val LOGIN_RESPONSE_JSON_KEY = "webOauthLoginResponseJson"

    /**
     * Resolved once on first use; providerPreferences below is fetched from it on every access.
     */
    val preferenceManager: PreferenceManager by lazy {
        SmartHubToothpick.injector.getInstance(PreferenceManager::class.java)
    }

    val providerPreferences: SharedPreferences
        get() = preferenceManager.providerPreferences

    fun setLoginResponseJson(loginResponseJson: String) {
        if(isOauthLoginResponseJson(loginResponseJson)) {
            providerPreferences.edit().putString(LOGIN_RESPONSE_JSON_KEY, loginResponseJson).apply()
        }
    }

    fun getLoginResponseJson(): String {
        // Returns an empty string when nothing has been stored.
        return providerPreferences.getString(LOGIN_RESPONSE_JSON_KEY, "") ?: ""
    }

    fun clear() {
        providerPreferences.edit()
            .remove(LOGIN_RESPONSE_JSON_KEY)
            .apply()
    }

    private fun isOauthLoginResponseJson(json: String): Boolean {
        return try {
            // Example: {"authorizationToken":"  "} parses but the token is blank, so it is
            // rejected; malformed JSON throws JsonSyntaxException and is rejected as well.
            val loginResponse = Gson().fromJson(json, OAuthLoginResponse::class.java)
            loginResponse?.authorizationToken != null &&
                    loginResponse.authorizationToken?.isNotBlank() ?: false
        } catch (jse: JsonSyntaxException) {
            false
        }
    }
}

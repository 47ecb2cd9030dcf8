/*
 * Implements the login endpoints of AccountProvider: each call builds a request body, posts it to
 * a path under urlProvider's base URL through the plain, non-@Secured RestClient, and parses the
 * reply with a SimpleResponseHandler whose empty-response value is null. The shared required()
 * helper turns that null into a DataProviderException with code 403, so callers get either a
 * non-null response or an exception. The OAuth login and refresh bodies are private data classes
 * that exist only to carry those fields.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.two_factor_auth.AuthenticationRequest
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.LoginResponse
import coop.nisc.android.core.server.response.OAuthLoginResponse
import coop.nisc.android.core.server.response.OAuthRefreshResponse
import javax.inject.Inject
import javax.inject.Provider

/**
 * Logs in on the plain client: the token it yields is what the secured client sends.
 */
class WebServiceAccountProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : AccountProvider {

    @Throws(DataProviderException::class)
    override fun oAuthLogin(
        username: String,
        password: String,
        twoFactorCode: String?,
        rememberDevice: Boolean
    ): OAuthLoginResponse {
        // A null twoFactorCode is passed through unchanged into the body.
        val body = OAuthLoginRequest(username, password, twoFactorCode, rememberDevice)
        val handler = SimpleResponseHandler(object : TypeToken<OAuthLoginResponse>() {}, parser, null)
        return required(restClientProvider.get().post(urlProvider.get() + "/oauth/login", body, handler))
    }

    @Throws(DataProviderException::class)
    override fun basicAuthLogin(authenticationRequest: AuthenticationRequest): LoginResponse {
        val handler = SimpleResponseHandler(object : TypeToken<LoginResponse>() {}, parser, null)
        return required(restClientProvider.get().post(urlProvider.get() + "/login", authenticationRequest, handler))
    }

    @Throws(DataProviderException::class)
    override fun oAuthRefreshToken(authorizationToken: String?): OAuthRefreshResponse {
        val handler = SimpleResponseHandler(object : TypeToken<OAuthRefreshResponse>() {}, parser, null)
        // A null authorizationToken is still posted, wrapped in RefreshRequest.
        return required(restClientProvider.get().post(urlProvider.get() + "/oauth/refresh", RefreshRequest(authorizationToken), handler))
    }

    /**
     * Maps an empty reply to 403, the code DataProviderException uses for refused or unreadable
     * responses.
     */
    private fun <T : Any> required(result: T?): T = result ?: throw DataProviderException("Empty response", 403)

    private data class OAuthLoginRequest(
        val username: String,
        val password: String,
        val twoFactorCode: String?,
        val rememberDevice: Boolean
    )

    private data class RefreshRequest(val authorizationToken: String?)
}

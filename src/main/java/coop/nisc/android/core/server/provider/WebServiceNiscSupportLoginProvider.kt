/*
 * Exchanges an OAuth authorization code, or a refresh token, for a NiscSupportLoginTokenResponse
 * from the authserver token endpoint. Both public methods fill a small map of form fields and pass
 * it to buildAuthserverRequest, which makes a form POST with a fixed Basic Authorization header.
 * The request runs on a freshly obtained unsecured RestClient, and a handler parses the body into
 * the response type. The token URL is fixed once, when the object is constructed.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.NiscSupportLoginTokenResponse
import javax.inject.Inject
import javax.inject.Provider
import okhttp3.FormBody
import okhttp3.Request

/**
 * Web service implementation of NiscSupportLoginProvider.
 *
 * @param urlProvider the url provider
 * @param unsecuredRestClientProvider the decorated Provider<RestClient> for unsecured REST calls
 * @param serviceProviderContext the context whose current cloud selects the authserver host
 * @param parser GSON wrapper used to parse response body
 */
class WebServiceNiscSupportLoginProvider @Inject constructor(
    val urlProvider: UrlProvider,
    private val unsecuredRestClientProvider: Provider<RestClient>,
    private val serviceProviderContext: ServiceProviderContext,
    private val parser: Parser
) : NiscSupportLoginProvider {

    private val authserverTokenUrl: String = System.getProperty(TOKEN_URL_PROPERTY,
        "https://api.${serviceProviderContext.currentCloud.niscCloudEnvironment}.coop/api/authserver/oauth/token")

    /**
     * This is a getter rather than a stored value, so each request gets a newly built handler.
     */
    private val authserverTokenResponseHandler: SimpleResponseHandler<NiscSupportLoginTokenResponse>
        get() = SimpleResponseHandler(
            object : TypeToken<NiscSupportLoginTokenResponse>() {},
            parser,
            NiscSupportLoginTokenResponse("", "", 0L)
        )

    @Throws(DataProviderException::class)
    override fun getNiscSupportLoginTokens(authCode: String): NiscSupportLoginTokenResponse {
        // The authorization-code grant also sends the fixed app-scheme redirect URI alongside the
        // code.
        val formParams = HashMap<String, String>()
        formParams["grant_type"] = "authorization_code"
        formParams["redirect_uri"] = "smarthub-auth://oauth-callback"
        formParams["code"] = authCode
        val request = buildAuthserverRequest(authserverTokenUrl, formParams)
        return unsecuredRestClientProvider.get().executeRequest(request, authserverTokenResponseHandler)
    }

    @Throws(DataProviderException::class)
    override fun refreshNiscSupportLoginToken(refreshToken: String): NiscSupportLoginTokenResponse {
        // The refresh grant sends only the grant type and the refresh token, with no redirect URI
        // or code.
        val formParams = HashMap<String, String>()
        formParams["grant_type"] = "refresh_token"
        formParams["refresh_token"] = refreshToken
        val request = buildAuthserverRequest(authserverTokenUrl, formParams)
        return unsecuredRestClientProvider.get().executeRequest(request, authserverTokenResponseHandler)
    }

    /**
     * Builds a form POST request to authserver.
     */
    private fun buildAuthserverRequest(url: String, formParams: HashMap<String, String>): Request {
        val requestBuilder = FormBody.Builder()
        // HashMap iteration order is unspecified, so form fields may be added in any order. Only
        // the key/value pairs end up in the form body.
        for ((key, value) in formParams) {
            requestBuilder.add(key, value)
        }
        return Request.Builder()
            .url(url)
            .post(requestBuilder.build())
            .addHeader("Authorization", AUTHSERVER_AUTH_HEADER_VALUE)
            .build()
    }

    companion object {
        /** Setting for the token address (runs and tests: the local server's /authserver/oauth/token). */
        const val TOKEN_URL_PROPERTY = "niscsupport.tokenUrl"

        /**
         * Sent as the Authorization header on every request that buildAuthserverRequest builds.
         */
        private const val AUTHSERVER_AUTH_HEADER_VALUE = "Basic c21hcnRodWItbW9iaWxlOg=="
    }

}

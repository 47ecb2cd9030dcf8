/*
 * Fetches a user's profile details by email over the @Secured RestClient, turning a null result
 * into an empty UserDetails.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.userprofile.UserDetails
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException

import javax.inject.Inject
import javax.inject.Provider

class WebServiceUserDetailsProvider @Inject constructor(
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
    urlProvider: UrlProvider
) : UserDetailsProvider {

    /**
     * This is computed once at construction, so later calls reuse the base URL read then.
     */
    private val baseUrl = urlProvider.get() + BASE_SECURED_USER_PATH

    @Throws(DataProviderException::class)
    override fun getUserDetails(email: String): UserDetails {
        val url = "$baseUrl/$email"
        val responseHandler = SimpleResponseHandler(object : TypeToken<UserDetails>() {}, parser, getDefaultUserDetails())
        // The nullable cast followed by the elvis operator returns a new default UserDetails for a
        // null result instead of throwing.
        return restClientProvider.get().get(url, responseHandler) as UserDetails? ?: getDefaultUserDetails()
    }

    companion object {

        private const val BASE_SECURED_USER_PATH = "/secured/user"

        /**
         * Each call returns a new instance, so the handler's default and the fallback are separate
         * objects.
         */
        private fun getDefaultUserDetails(): UserDetails = UserDetails()
    }
}

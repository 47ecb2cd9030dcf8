/*
 * Manages the additional users of a primary account through a secured REST endpoint. Each call
 * builds query parameters that name the primary user, and for removal or reset also the additional
 * user. It then obtains a RestClient from the @Secured provider and parses the response body into
 * a list of AdditionalUser with one shared handler. Listing uses GET, adding and password reset
 * use POST, and removal uses DELETE. Each call returns the list parsed from the server's response.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.account.AdditionalUser
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

/**
 * @see AdditionalUserProvider
 */
class WebServiceAdditionalUserProvider @Inject constructor(
                                                              private val urlProvider: UrlProvider,
                                                              @Secured private val restClientProvider: Provider<RestClient>,
                                                              private val parser: Parser,
                                                              ) : AdditionalUserProvider {
    companion object {
        private const val BASE_SECURED_ADDITIONAL_USER_URL = "/secured/registration/additional/"
        private const val PRIMARY_USER_QUERY_PARAM = "primaryUsername"
        private const val ADDITIONAL_USER_QUERY_PARAM = "additionalUsername"
        private const val RESET_PASSWORD_PATH = "reset/"
    }

    /**
     * The base URL is computed once, at construction. Later changes to the value from urlProvider
     * are not seen by this instance. The path is appended directly, so the base should not end
     * with a slash.
     */
    private val baseUrl: String = urlProvider.get() + BASE_SECURED_ADDITIONAL_USER_URL

    /**
     * The [coop.nisc.android.core.server.ResponseHandler] for server requests with
     * a response body that is a list of users.
     */
    private val usersListResponseHandler: SimpleResponseHandler<List<AdditionalUser>> =
        SimpleResponseHandler(object : TypeToken<List<AdditionalUser>>() {}, parser, null)

    /**
     * Get the users.
     * @see AdditionalUserProvider.getAdditionalUsers
     */
    @Throws(DataProviderException::class)
    override fun getAdditionalUsers(primaryUsername: String): List<AdditionalUser> {
        val parameters =
            QueryParameters.Builder()
                .add(PRIMARY_USER_QUERY_PARAM, primaryUsername)
                .build()
        // A client is fetched from the provider on every call instead of being kept in a field.
        // Server or parsing failures surface as DataProviderException.
        return restClientProvider
            .get()
            .get(baseUrl, parameters, usersListResponseHandler)
    }

    /**
     * Add the users.
     * @see AdditionalUserProvider.addAdditionalUsers
     */
    @Throws(DataProviderException::class)
    override fun addAdditionalUsers(primaryUsername: String, users: List<AdditionalUser>): List<AdditionalUser> {
        // Only the primary username goes in the query. The users being added travel as the request
        // body.
        val parameters =
            QueryParameters.Builder()
                .add(PRIMARY_USER_QUERY_PARAM, primaryUsername)
                .build()
        return restClientProvider
            .get()
            .post(baseUrl, users, parameters, usersListResponseHandler)
    }

    /**
     * Remove the additional user.
     * @see AdditionalUserProvider.removeAdditionalUser
     */
    @Throws(DataProviderException::class)
    override fun removeAdditionalUser(primaryUserName: String, additionalUsername: String): List<AdditionalUser> {
        val parameters =
            QueryParameters.Builder()
                .add(PRIMARY_USER_QUERY_PARAM, primaryUserName)
                .add(ADDITIONAL_USER_QUERY_PARAM, additionalUsername)
                .build()
        // DELETE sends both usernames in the query and no body. The response is parsed as a user
        // list, just like the other calls.
        return restClientProvider
            .get()
            .delete(baseUrl, parameters, usersListResponseHandler)
    }

    /**
     * Reset the additional user's password.
     * @see AdditionalUserProvider.resetAdditionalUserPassword
     */
    @Throws(DataProviderException::class)
    override fun resetAdditionalUserPassword(primaryUsername: String, additionalUsername: String): List<AdditionalUser> {
        // Appending reset/ gives a URL ending in /secured/registration/additional/reset/.
        val url = "$baseUrl$RESET_PASSWORD_PATH"
        val parameters =
            QueryParameters.Builder()
                .add(PRIMARY_USER_QUERY_PARAM, primaryUsername)
                .add(ADDITIONAL_USER_QUERY_PARAM, additionalUsername)
                .build()
        // The POST has a null body, so only the two query parameters identify whose password is
        // reset.
        return restClientProvider
            .get()
            .post(url, null, parameters, usersListResponseHandler)
    }
}

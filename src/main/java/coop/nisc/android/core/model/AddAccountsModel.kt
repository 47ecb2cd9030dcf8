/*
 * Posts a registration submission to the registration path on the configured server and returns
 * the reply as a string.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

/** Registers an account: a new login, or the account added to an existing one. Returns the server's status. */
class AddAccountsModel @Inject constructor(
    private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider
) {

    /**
     * A new client is taken per call. A null reply becomes a DataProviderException with code 500,
     * so callers never see null.
     */
    @Throws(DataProviderException::class)
    fun add(registration: RegistrationSubmission): String =
        restClientProvider.get().post(
            urlProvider.get() + PATH,
            registration,
            SimpleResponseHandler(String::class.java, parser)
        ) ?: throw DataProviderException("Empty registration response", 500)

    companion object {
        private const val PATH = "/registration"
    }
}

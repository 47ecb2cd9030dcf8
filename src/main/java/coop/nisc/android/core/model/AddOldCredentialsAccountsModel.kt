/*
 * Posts an old-credentials submission to its own registration path on the configured server and
 * returns the reply as a string.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.registration.SimpleRegistrationSubmission
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

/** Moves the accounts of an old username/password login to the e-mail login. Returns the server's status. */
class AddOldCredentialsAccountsModel @Inject constructor(
    private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider
) {

    /**
     * A new client is taken per call. A null reply becomes a DataProviderException with code 500,
     * so callers never see null.
     */
    @Throws(DataProviderException::class)
    fun add(registration: SimpleRegistrationSubmission): String =
        restClientProvider.get().post(
            urlProvider.get() + PATH,
            registration,
            SimpleResponseHandler(String::class.java, parser)
        ) ?: throw DataProviderException("Empty registration response", 500)

    companion object {
        private const val PATH = "/registration/oldCredentials"
    }
}

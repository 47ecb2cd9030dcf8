/*
 * Both recovery calls post a small form to the base URL plus a recovery path and return the
 * server's reply as a string.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

/** Recovers a login without signing in: a temporary password sent to its e-mail, or its e-mail address (partly hidden). */
class AccountRecoveryModel @Inject constructor(
    private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider
) {

    /**
     * Sends account number, last name and e-mail address taken from the registration.
     */
    @Throws(DataProviderException::class)
    fun sendTemporaryPassword(registration: Registration): String = post(
        "/registration/recovery",
        mapOf("accountNumber" to registration.accountNumber, "lastName" to registration.lastName, "emailAddress" to registration.emailAddress)
    )

    /**
     * Sends only account number and last name, since the e-mail address is what it looks up.
     */
    @Throws(DataProviderException::class)
    fun retrieveEmail(registration: Registration): String = post(
        "/registration/recovery/email",
        mapOf("accountNumber" to registration.accountNumber, "lastName" to registration.lastName)
    )

    /**
     * A new client is taken from the provider on each call. A null reply becomes a
     * DataProviderException with code 500, so callers get either a string or an exception.
     */
    private fun post(path: String, body: Map<String, String>): String =
        restClientProvider.get().post(urlProvider.get() + path, body, SimpleResponseHandler(String::class.java, parser))
            ?: throw DataProviderException("Empty recovery response", 500)
}

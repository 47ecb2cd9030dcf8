/*
 * Implements RegistrationProvider with one DELETE per removal, sent through the @Secured client to
 * /secured/registration/ followed by account, customer or user. All three calls go through
 * remove(), which always sends user and systemOfRecord and adds one number parameter when the
 * caller supplies it; the reply is parsed into Any and ignored.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

class WebServiceRegistrationProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : RegistrationProvider {

    @Throws(DataProviderException::class)
    override fun removeAccountRegistration(username: String, personalAccountNumber: Long, systemOfRecord: SystemOfRecord) =
        remove("account", username, systemOfRecord, "persAcctNbr" to personalAccountNumber.toString())

    @Throws(DataProviderException::class)
    override fun removeCustomerRegistration(username: String, customerNumber: Long, systemOfRecord: SystemOfRecord) =
        remove("customer", username, systemOfRecord, "custNbr" to customerNumber.toString())

    @Throws(DataProviderException::class)
    override fun removeUserRegistration(username: String, systemOfRecord: SystemOfRecord) =
        remove("user", username, systemOfRecord, null)

    /**
     * For example removeAccountRegistration("u", 42, sor) sends a DELETE to
     * .../registration/account with user=u, systemOfRecord set to sor's name and persAcctNbr=42; a
     * null number, as passed for a whole user, leaves that parameter out.
     */
    private fun remove(what: String, username: String, systemOfRecord: SystemOfRecord, number: Pair<String, String>?) {
        val parameters = QueryParameters.Builder(3).add("user", username).add("systemOfRecord", systemOfRecord.name)
        number?.let { parameters.add(it.first, it.second) }
        restClientProvider.get().delete(
            urlProvider.get() + "/secured/registration/$what",
            parameters.build(),
            SimpleResponseHandler(Any::class.java, parser)
        )
    }
}

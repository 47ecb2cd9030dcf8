/*
 * Sends the account number, last name, optional email and system of record as query parameters in
 * a GET to the registration security-fields path, and parses the answer into
 * AvailableSecurityFields. Each call takes a new RestClient from its Provider.
 */
package coop.nisc.android.core.model.retrievalmodel

import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.AvailableSecurityFields
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

/** Looks an account up before registering or recovering a login (no sign-in needed). */
class AvailableSecurityFieldsRetrievalModel @Inject constructor(
    private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider
) {

    @Throws(DataProviderException::class)
    fun getAvailableSecurityFields(
        accountNumber: String,
        lastName: String,
        email: String?,
        systemOfRecord: SystemOfRecord
    ): AvailableSecurityFields {
        // The builder is sized for the four parameters; a null email is sent as an empty value, so
        // the key is always present.
        val parameters = QueryParameters.Builder(4)
            .add("acctNbr", accountNumber)
            .add("lastName", lastName)
            .add("emailAddress", email ?: "")
            .add("systemOfRecord", systemOfRecord.name)
            .build()
        // A null parse result becomes a DataProviderException with code 404 that names the
        // account.
        return restClientProvider.get().get(
            urlProvider.get() + PATH,
            parameters,
            SimpleResponseHandler(AvailableSecurityFields::class.java, parser)
        ) ?: throw DataProviderException("No answer for account $accountNumber", 404)
    }

    companion object {
        private const val PATH = "/registration/securityFields"
    }
}

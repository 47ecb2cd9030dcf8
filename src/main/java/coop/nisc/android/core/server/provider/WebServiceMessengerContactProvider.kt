/*
 * Implements the messenger-contact calls against one base path on the @Secured client. Calls whose
 * single result must exist go through required(), which turns an empty reply into a 403
 * DataProviderException; list calls default to an empty list instead; delete and verification-code
 * calls parse into Any and discard it. Codes and e-mail addresses travel as query parameters,
 * while contacts and other payloads travel in the request body.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.messenger.MessengerTransport
import coop.nisc.android.core.pojo.messenger.contact.ContactBlockedStatus
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.userprofile.ChangeUnvalidatedEmailResult
import coop.nisc.android.core.pojo.userprofile.ChangeValidatedEmailResult
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

class WebServiceMessengerContactProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : MessengerContactProvider {

    /**
     * Computed on each access, so it uses whatever urlProvider returns at call time.
     */
    private val baseUrl: String
        get() = urlProvider.get() + "/secured/courier/contacts"

    @Throws(DataProviderException::class)
    override fun emailStatus(email: String): String = required(
        restClientProvider.get().get(
            "$baseUrl/emailStatus", QueryParameters.Builder(1).add("emailAddress", email).build(),
            SimpleResponseHandler(String::class.java, parser)
        )
    )

    @Throws(DataProviderException::class)
    override fun changeUnvalidatedLoginEmail(
        code: String,
        contacts: List<RegisteredContact>
    ): ArrayList<ChangeUnvalidatedEmailResult> = restClientProvider.get().post(
        "$baseUrl/changeUnvalidatedLoginEmail", contacts, codeParameter(code),
        SimpleResponseHandler(object : TypeToken<ArrayList<ChangeUnvalidatedEmailResult>>() {}, parser, ArrayList())
    )

    /**
     * The old and new login names and the password travel together in one LoginEmailChange body,
     * not as query parameters.
     */
    @Throws(DataProviderException::class)
    override fun changeValidatedLoginEmail(oldUser: String, newUser: String, password: String): ChangeValidatedEmailResult =
        required(
            restClientProvider.get().post(
                "$baseUrl/changeValidatedLoginEmail", LoginEmailChange(oldUser, newUser, password),
                SimpleResponseHandler(ChangeValidatedEmailResult::class.java, parser)
            )
        )

    @Throws(DataProviderException::class)
    override fun deleteContacts(contacts: List<RegisteredContact>) {
        // DELETE on the base path itself with the contacts as body; the parsed reply is dropped.
        restClientProvider.get().delete(baseUrl, contacts, SimpleResponseHandler(Any::class.java, parser))
    }

    @Throws(DataProviderException::class)
    override fun validateContacts(code: String, contacts: List<RegisteredContact>): List<RegisteredContact> =
        restClientProvider.get().post(
            "$baseUrl/validate", contacts, codeParameter(code),
            SimpleResponseHandler(object : TypeToken<List<RegisteredContact>>() {}, parser, emptyList())
        )

    @Throws(DataProviderException::class)
    override fun sendNewVerificationCode(contacts: List<RegisteredContact>) {
        restClientProvider.get().post("$baseUrl/verificationCode", contacts, SimpleResponseHandler(Any::class.java, parser))
    }

    @Throws(DataProviderException::class)
    override fun getContactBlockedStatus(transport: MessengerTransport, email: String): ContactBlockedStatus =
        required(
            restClientProvider.get().post(
                "$baseUrl/blockedStatus", transport, QueryParameters.Builder(1).add("emailAddress", email).build(),
                SimpleResponseHandler(ContactBlockedStatus::class.java, parser)
            )
        )

    /**
     * Builds the single code query parameter shared by changeUnvalidatedLoginEmail and
     * validateContacts.
     */
    private fun codeParameter(code: String) = QueryParameters.Builder(1).add("code", code).build()

    /**
     * Turns a null result into a DataProviderException with code 403.
     */
    private fun <T : Any> required(result: T?): T = result ?: throw DataProviderException("Empty response", 403)

    private data class LoginEmailChange(val oldUsername: String, val newUsername: String, val password: String)
}

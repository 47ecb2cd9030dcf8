/*
 * Asks the server whether a new email address is valid and parses the answer as an EmailStatus,
 * over the @Secured RestClient.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.userprofile.EmailStatus
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException

import javax.inject.Inject
import javax.inject.Provider

class WebServiceValidateEmailProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : ValidateEmailProvider {

    /**
     * This value ends in "/", so NEW_EMAIL_PATH joins it without another slash.
     */
    private val baseUrl = urlProvider.get() + BASE_SECURED_VALIDATE_EMAIL_URL

    /**
     * One handler is created at construction and reused by every call.
     */
    private val emailStatusResponseHandler: SimpleResponseHandler<EmailStatus> =
        SimpleResponseHandler(object : TypeToken<EmailStatus>() {}, parser, null)

    @Throws(DataProviderException::class)
    override fun getNewEmailValidationStatus(newUserEmail: String): EmailStatus {
        val url = baseUrl + NEW_EMAIL_PATH + newUserEmail

        // A null result makes this non-null cast throw.
        return restClientProvider.get().get(url, emailStatusResponseHandler) as EmailStatus
    }

    companion object {

        private const val BASE_SECURED_VALIDATE_EMAIL_URL = "/secured/exposed/validation/valid/"
        private const val NEW_EMAIL_PATH = "new/"
    }
}

/*
 * Implements ContactProvider's one call: posts the service-order-type verifiers as the body to the
 * contact-us verify endpoint on the @Secured client and returns the verifiers the server sends
 * back. An empty reply yields an empty list rather than null or an exception, so callers can
 * iterate the result without a check.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.contactus.ServiceOrderTypeVerifier
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

class WebServiceContactProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : ContactProvider {

    @Throws(DataProviderException::class)
    override fun verifyServiceOrderTypes(verifiers: List<ServiceOrderTypeVerifier>): List<ServiceOrderTypeVerifier> =
        restClientProvider.get().post(
            urlProvider.get() + "/secured/mobile/contact-us/service-orders/verify",
            verifiers,
            SimpleResponseHandler(object : TypeToken<List<ServiceOrderTypeVerifier>>() {}, parser, emptyList())
        )
}

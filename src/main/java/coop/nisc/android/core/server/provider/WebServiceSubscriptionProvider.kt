/*
 * Lists the registered contacts subscribed to an open event with one GET on the @Secured client.
 * The event supplies its own path segment, and the e-mail is sent as the emailAddress query
 * parameter.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.messenger.OpenEvent
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

class WebServiceSubscriptionProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : SubscriptionProvider {

    @Throws(DataProviderException::class)
    override fun getSubscriptions(email: String, event: OpenEvent): List<RegisteredContact> =
        restClientProvider.get().get(
            urlProvider.get() + "/secured/courier/openEvent/" + event.pathComponent + "/contacts",
            QueryParameters.Builder(1).add("emailAddress", email).build(),
            SimpleResponseHandler(object : TypeToken<List<RegisteredContact>>() {}, parser, emptyList())
        )
}

/*
 * Fetches the miscellaneous-receivable customers tied to an e-mail address with one GET on the
 * @Secured client, passing the address as the emailAddress query parameter. It implements no
 * interface, so it is injected by its concrete type, and an empty reply yields an empty list.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

/**
 * Miscellaneous-receivable customers of a login.
 */
class WebServiceCustomerProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) {

    @Throws(DataProviderException::class)
    fun getCustomerByEmail(email: String): List<Customer> =
        restClientProvider.get().get(
            urlProvider.get() + "/secured/miscellaneousReceivable/customers",
            QueryParameters.Builder(1).add("emailAddress", email).build(),
            SimpleResponseHandler(object : TypeToken<List<Customer>>() {}, parser, emptyList())
        )
}

/*
 * Retrieves the IDs of the user's net meters. It queries the meters endpoint with the
 * netMeter=true matrix parameter, parses the body into NetMeter objects and maps each one to its
 * id.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import java.util.Collections
import javax.inject.Inject
import javax.inject.Provider

/**
 * A service for getting a list of net meter IDs from the web service.
 */
class WebServiceNetMeterProvider @Inject constructor(
    val urlProvider: UrlProvider,
    @Secured private val restClientProvider : Provider<RestClient>,
    private val parser : Parser
): NetMeterProvider  {
    @Throws(DataProviderException::class)
    override fun getNetMeters(email: String): Collection<String> {
         // The email and netMeter flag are matrix parameters separated by semicolons, not a query
         // string.
         val url = "${urlProvider.get()}/secured/readings/meters;emailAddress=${email};netMeter=true"
        // An empty response uses the empty-list default, so the result is then an empty
        // collection.
        return (restClientProvider.get().get(url, SimpleResponseHandler(object : TypeToken<List<NetMeter>>() {}, parser, Collections.emptyList())) as Iterable<NetMeter>)
            .map { it.id }
    }

    /**
     * Only the id field is read from each parsed meter.
     */
    data class NetMeter(val id: String)
}

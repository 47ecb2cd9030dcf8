/*
 * Fetches the usage overview for one account, service location and industry from a secured
 * endpoint and parses it into a HomeScreenUsage. The URL is the injected base URL followed by the
 * three values as path segments, and a SimpleResponseHandler built around the injected parser
 * turns the response body into the object.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.usage.HomeScreenUsage
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

/**
 * A service for getting the Home Screen Usage widget's data points by utility from the web service.
 */
class WebServiceHomeScreenUsage @Inject constructor(
        val urlProvider: UrlProvider,
        @Secured private val restClientProvider: Provider<RestClient>,
        private val parser: Parser
): HomeScreenUsageProvider {
    @Throws(DataProviderException::class)
    override fun getHomeScreenUsage(accountId: String, serviceLocation: String, industry: String): HomeScreenUsage {
        val url = "${urlProvider.get()}/secured/usage-overview/${accountId}/${serviceLocation}/${industry}"
        // The anonymous TypeToken subclass keeps the generic target type available at runtime for
        // parsing, and the null third argument is the value returned for an empty response.
        val responseHandler = SimpleResponseHandler(object : TypeToken<HomeScreenUsage>() {}, parser, null)
        // The client is obtained from the provider at call time rather than held in a field.
        return restClientProvider.get().get(url, responseHandler)
    }
}

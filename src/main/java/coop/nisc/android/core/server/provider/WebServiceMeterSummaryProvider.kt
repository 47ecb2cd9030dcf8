package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.meter.MeterSummary
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

/**
 * A provider for getting meter summary data from the web service.
 */
class WebServiceMeterSummaryProvider @Inject constructor(
    val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : MeterSummaryProvider {
    @Throws(DataProviderException::class)
    override fun getMeterSummaries(emailAddress: String): ArrayList<MeterSummary> {
        // emailAddress is sent as a matrix parameter (after ';'), not as a query parameter.
        val url = "${urlProvider.get()}/secured/readings/meters;emailAddress=${emailAddress}"
        // An empty response yields the null default, which is returned as an empty list.
        return restClientProvider.get().get(url, SimpleResponseHandler(object : TypeToken<ArrayList<MeterSummary>>() {}, parser, null)) as ArrayList<MeterSummary>? ?: ArrayList()
    }
}

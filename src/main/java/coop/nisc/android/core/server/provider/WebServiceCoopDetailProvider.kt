/*
 * Implements co-op directory lookups by location, by name and by domain, each as a GET with query
 * parameters on the plain client. The two list lookups share a handler that maps an empty reply to
 * an empty list, while the domain lookup maps it to null.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

/**
 * Searches the co-op directory on the plain client, since no login exists yet.
 */
class WebServiceCoopDetailProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : CoopDetailProvider {

    /**
     * A getter, so each access builds a fresh handler rather than sharing one instance.
     */
    private val listHandler: SimpleResponseHandler<List<CoopDetail>>
        get() = SimpleResponseHandler(object : TypeToken<List<CoopDetail>>() {}, parser, emptyList())

    @Throws(DataProviderException::class)
    override fun getCoopDetailsNearLocation(latitude: Double, longitude: Double, page: Int): List<CoopDetail> {
        // Coordinates go out as Double.toString text, e.g. 44.5 becomes "44.5", and page is sent
        // as its decimal string.
        val parameters = QueryParameters.Builder(3)
            .add("latitude", latitude.toString())
            .add("longitude", longitude.toString())
            .add("page", page.toString())
            .build()
        return restClientProvider.get().get(urlProvider.get() + "/memberLookup/nearby", parameters, listHandler)
    }

    @Throws(DataProviderException::class)
    override fun getCoopDetailsForQuery(query: String): List<CoopDetail> {
        val parameters = QueryParameters.Builder(1).add("name", query).build()
        return restClientProvider.get().get(urlProvider.get() + "/memberLookup/byName", parameters, listHandler)
    }

    @Throws(DataProviderException::class)
    override fun getCoopDetailByDomain(domain: String): CoopDetail? {
        val parameters = QueryParameters.Builder(1).add("domain", domain).build()
        // A null default makes an empty reply come back as null rather than an exception, matching
        // the nullable return type.
        val handler = SimpleResponseHandler(object : TypeToken<CoopDetail?>() {}, parser, null)
        return restClientProvider.get().get(urlProvider.get() + "/memberLookup/byDomain", parameters, handler)
    }
}

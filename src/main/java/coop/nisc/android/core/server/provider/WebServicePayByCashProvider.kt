/*
 * Fetches pay-by-cash data from the secured incomm endpoints under the base URL that urlProvider
 * supplies. getNearbyLocations POSTs the request object and parses a list of NearbyLocation.
 * generateBarcodeKey GETs a string for one account. Each call takes a fresh client from the
 * @Secured RestClient provider and builds its own response handler, so nothing is kept between
 * calls.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.paybycash.NearbyLocation
import coop.nisc.android.core.pojo.paybycash.NearbyLocationRequest
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

class WebServicePayByCashProvider @Inject constructor(
    val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : PayByCashProvider {

    @Throws(DataProviderException::class)
    override fun getNearbyLocations(nearbyLocationRequest: NearbyLocationRequest): ArrayList<NearbyLocation> {
        val requestUrl = urlProvider.get() + "/secured/incomm/locations"
        val nearbyLocationsResponseHandler =
            SimpleResponseHandler(object : TypeToken<ArrayList<NearbyLocation>>() {}, parser, null)
        return restClientProvider.get().post(
            requestUrl,
            nearbyLocationRequest, nearbyLocationsResponseHandler
        )
    }

    @Throws(DataProviderException::class)
    override fun generateBarcodeKey(accountNumber: String): String {
        val url = urlProvider.get() + "/secured/incomm/barcode/" + accountNumber
        val responseHandler = SimpleResponseHandler(object : TypeToken<String>() {}, parser, null)
        return restClientProvider.get().get(url, responseHandler)
    }
}

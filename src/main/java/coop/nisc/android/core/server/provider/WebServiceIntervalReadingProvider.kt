/*
 * Requests meter reading summaries for a service location and account from two secured endpoints.
 * The graph endpoint is read with GET, and the time-of-use endpoint is sent a JSON body by POST.
 * Both build the URL from the injected base URL and path segments, and both add query parameters
 * through QueryParameters.Builder. Both parse a list of MeterLocationReadingSummary with the
 * shared parser under the same stream timeout. The only state shared between the two calls is the
 * injected dependencies and the constant parameter names.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilUsage
import javax.inject.Inject
import javax.inject.Provider

/**
 * A provider for getting interval and time-of-use readings from the web service.
 */
@Mockable
open class WebServiceIntervalReadingProvider @Inject
/**
 * The constructor is internal, so code outside the module obtains instances through injection.
 */
internal constructor(private val urlProvider: UrlProvider,
                     @Secured private val restClientProvider: Provider<RestClient>, private val parser: Parser)
    : ServerIntervalReadingProvider {

    // Stream timeout passed to the reading requests.
    private val INTERVAL_READ_STREAM_TIMEOUT = 70000

    // Query parameter names sent to the readings endpoints.
    private val START_PARAM = "startDateTime"
    private val END_PARAM = "endDateTime"
    private val TIME_FRAME_PARAM = "timeFrame"
    private val APP_NAME_PARAM = "applicationName"
    private val UNIT_PARAM = "graphUnitOfMeasure"

    @Throws(DataProviderException::class)
    override fun getReadings(request: IntervalReadingRequest): List<MeterLocationReadingSummary> {
        // The service location number comes before the account number in the path.
        val url = "${urlProvider.get()}/secured/readings/graph/${request.serviceLocationNumber}/${request.accountNumber}"

        // Add all the variable parameters.
        val parameters = QueryParameters.Builder()
                .add(START_PARAM, request.startDate.toString())
                .add(END_PARAM, request.endDate.toString())
                .add(APP_NAME_PARAM, "CONSUMER")
                .add(UNIT_PARAM, request.unitsOfMeasure.name.uppercase())
                .add(TIME_FRAME_PARAM, request.viewType.displayName.uppercase())
                .build()

        // The empty-response default is an empty ArrayList, so callers get an empty list rather
        // than null when the server returns no body.
        return restClientProvider.get().get(url, parameters, INTERVAL_READ_STREAM_TIMEOUT,
                SimpleResponseHandler(object : TypeToken<List<MeterLocationReadingSummary>>() {}, parser, ArrayList()))
    }

    // Unlike getReadings, the date range does not go in the query string. The start and end dates
    // travel in the posted JSON body, and no unit of measure is sent.
    @Throws(DataProviderException::class)
    override suspend fun getTouReadings(request: TouReadingRequest): List<MeterLocationReadingSummary> {
        val url = "${urlProvider.get()}/secured/readings/tou/${request.serviceLocationNumber}/${request.accountNumber}"

        // Only the application name and the upper-cased view type go in the query string here.
        val parameters = QueryParameters.Builder()
                .add(APP_NAME_PARAM, "CONSUMER")
                .add(TIME_FRAME_PARAM, request.viewType.displayName.uppercase())
                .build()
        // The first element of the pair from UtilUsage.getChartJson is used as the request body,
        // and it is built from the date range, view type and billing periods.
        val chartJson: String = UtilUsage.getChartJson(request.startDate, request.endDate, request.viewType, request.billingPeriods, true).first
        // The empty-response default here is null, unlike the empty list used by getReadings.
        return restClientProvider.get().post(url, chartJson, parameters, INTERVAL_READ_STREAM_TIMEOUT,
                SimpleResponseHandler(
                        object : TypeToken<List<MeterLocationReadingSummary>>() {},
                        parser,
                        null
                )
        )
    }
}

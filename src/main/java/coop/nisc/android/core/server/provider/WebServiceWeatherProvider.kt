/*
 * Fetches a weather summary for a zip code over the time span of a usage chart. getWeatherRange
 * first asks UtilUsage.getChartJson for chart data and a start/end interval. When either is
 * missing, it returns a summary built from the request alone. Otherwise it posts the chart data to
 * the weather endpoint, where a GetWeatherRangeHandler turns the response into a WeatherSummary.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.weather.WeatherRequest
import coop.nisc.android.core.pojo.weather.WeatherSummary
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.WeatherConsumer
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilUsage

import javax.inject.Inject
import javax.inject.Provider

class WebServiceWeatherProvider @Inject constructor(
    @Secured private val restClientProvider: Provider<RestClient>,
    val weatherConsumer: WeatherConsumer,
    private val urlProvider: UrlProvider
) : WeatherProvider {

    /**
     * These three are the query parameter names for the summary URL.
     */
    private val ZIP_CODE = "zipCode"
    private val START_TIME = "start"
    private val END_TIME = "end"

    @Throws(DataProviderException::class)
    override fun getWeatherRange(weatherRequest: WeatherRequest): WeatherSummary {
        val chartJson = UtilUsage.getChartJson(
            weatherRequest.startTime,
            weatherRequest.endTime,
            weatherRequest.view.viewType,
            weatherRequest.billingPeriods
        )

        // Without chart data or a complete interval there is nothing to request
        return if (chartJson.first.isEmpty() || chartJson.second.start == 0L || chartJson.second.end == 0L)
            WeatherSummary(weatherRequest)
        else {
            // For example, zip "12345", start 1000 and end 2000 give
            // "<base>/weather/summaries?zipCode=12345&start=1000&end=2000".
            val url = urlProvider.get() + "/weather/summaries?" + ZIP_CODE + "=" + weatherRequest.zipCode + "&" +
                START_TIME + "=" + chartJson.second.start + "&" + END_TIME + "=" + chartJson.second.end
            // The handler receives both the request and this provider instance.
            val responseHandler = GetWeatherRangeHandler(weatherRequest, this)

            return restClientProvider.get().post(url, chartJson.first, responseHandler) as WeatherSummary
        }
    }
}

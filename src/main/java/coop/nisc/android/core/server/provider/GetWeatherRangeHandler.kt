/*
 * Bound to one request and to the provider that owns the weather decoder, it answers the
 * ResponseHandler callbacks with a WeatherSummary built for that request.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.weather.WeatherRequest
import coop.nisc.android.core.pojo.weather.WeatherSummary
import coop.nisc.android.core.server.ResponseHandler
import java.io.InputStream

/**
 * Turns a weather response into the summary of the requested range; no data gives an empty
 * summary of that range.
 */
class GetWeatherRangeHandler(
    private val weatherRequest: WeatherRequest,
    private val provider: WebServiceWeatherProvider
) : ResponseHandler<WeatherSummary> {

    override fun onSuccess(responseStream: InputStream): WeatherSummary =
        WeatherSummary(weatherRequest).apply {
            // Decodes through the provider's weatherConsumer, which turns a JSON null body into an
            // empty list, so setSummaryMap always gets a list.
            setSummaryMap(provider.weatherConsumer.getTemperatureSummaries(responseStream), weatherRequest)
        }

    /**
     * Built from the request alone, with no stream, so the caller still gets a summary object.
     */
    override fun onEmptyResponse(): WeatherSummary = WeatherSummary(weatherRequest)
}

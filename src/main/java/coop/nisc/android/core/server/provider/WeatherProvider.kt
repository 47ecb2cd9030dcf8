package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.weather.WeatherRequest
import coop.nisc.android.core.pojo.weather.WeatherSummary
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Temperatures for a usage graph.
 */
interface WeatherProvider {

    @Throws(DataProviderException::class)
    suspend fun getWeatherRange(weatherRequest: WeatherRequest): WeatherSummary
}

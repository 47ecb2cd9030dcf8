/*
 * Contract with one blocking call that returns a WeatherSummary for the range a WeatherRequest
 * describes, failing with the declared DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.weather.WeatherRequest
import coop.nisc.android.core.pojo.weather.WeatherSummary
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Temperatures for a usage graph. Blocking, so the Java WeatherProviderAdapter (cache first, then
 * network; what screens should inject) and WebServiceWeatherProvider (network only, the binding
 * the adapter wraps) share it; call it off the main thread.
 */
interface WeatherProvider {

    @Throws(DataProviderException::class)
    fun getWeatherRange(weatherRequest: WeatherRequest): WeatherSummary
}

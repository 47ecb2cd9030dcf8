package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.weather.WeatherRequest
import coop.nisc.android.core.pojo.weather.WeatherSummary

/**
 * Weather summaries kept on the device, so a usage graph does not fetch them again.
 */
interface CacheWeatherProvider {

    /** The cached temperatures of the request's range, or null when none are cached. */
    fun getWeatherRange(weatherRequest: WeatherRequest): WeatherSummary?

    fun insertWeatherSummary(weatherSummary: WeatherSummary, requestTime: Long)
}

/*
 * Decodes a weather response into the list of temperature summaries that GetWeatherRangeHandler
 * passes to WeatherSummary.setSummaryMap.
 */
package coop.nisc.android.core.server.consumer

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.pojo.weather.TemperatureSummary
import java.io.InputStream
import java.io.InputStreamReader
import javax.inject.Inject

/**
 * Reads the temperature summaries of a weather response with the injected Gson.
 */
class WeatherConsumer @Inject constructor(private val gson: Gson) {

    /**
     * The TypeToken keeps the element type, so items decode as TemperatureSummary. A null decode
     * becomes an empty list, so the handler never receives null.
     */
    fun getTemperatureSummaries(response: InputStream): ArrayList<TemperatureSummary> =
        gson.fromJson<ArrayList<TemperatureSummary>>(
            InputStreamReader(response, Charsets.UTF_8),
            object : TypeToken<ArrayList<TemperatureSummary>>() {}.type
        ) ?: ArrayList()
}

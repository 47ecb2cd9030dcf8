/*
 * Every read and write asks the injected provider for the database again and uses its temperature
 * summary DAO. A read rebuilds a WeatherSummary for the request from the matching rows, and a
 * write flattens a summary's map into rows.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.pojo.weather.WeatherRequest
import coop.nisc.android.core.pojo.weather.WeatherSummary
import kotlinx.coroutines.runBlocking
import javax.inject.Inject

/**
 * Keeps weather summaries in the temperature_summaries table, each row tagged with the zip code,
 * view type and start time of the request that fetched it. Blocking, like its caller
 * WeatherProviderAdapter, which runs off the main thread.
 */
class DatabaseCacheWeatherProvider @Inject constructor(
    private val databaseProvider: NiscMobileRoomDatabaseProvider
) : CacheWeatherProvider {

    override fun getWeatherRange(weatherRequest: WeatherRequest): WeatherSummary? = runBlocking {
        val cached = databaseProvider.get().temperatureSummaryDAO().getWeatherForRequest(
            weatherRequest.zipCode, weatherRequest.view.viewType, weatherRequest.startTime, weatherRequest.endTime
        )
        // An empty result gives null rather than an empty summary, so a caller can tell a cache
        // miss from cached data. The rows are copied into an ArrayList, the same type the handler
        // passes to setSummaryMap.
        if (cached.isEmpty()) null
        else WeatherSummary(weatherRequest).apply { setSummaryMap(ArrayList(cached), weatherRequest) }
    }

    override fun insertWeatherSummary(weatherSummary: WeatherSummary, requestTime: Long) = runBlocking {
        // Each stored summary is copied with its zip code, view type and request time overwritten,
        // so all rows of one write share those keys. The map's own keys are not stored.
        val rows = weatherSummary.temperatureSummaries.values.map {
            it.copy(zipCode = weatherSummary.zipCode, viewTypes = weatherSummary.viewType.viewType, requestDateTime = requestTime)
        }
        // An empty summary writes nothing and makes no database call.
        if (rows.isNotEmpty()) databaseProvider.get().temperatureSummaryDAO().insertTemperatureSummaries(rows)
    }
}

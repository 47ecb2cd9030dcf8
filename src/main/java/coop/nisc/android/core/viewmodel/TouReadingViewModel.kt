/*
 * Loads time-of-use readings through loadInto and keeps one Job, so a new request cancels the
 * previous one. Inside the IO block the server is asked only when the load is forced or when any
 * entry that hasReadings returns is false, and the server's results are stored with the server
 * time. The published map always comes from the database, summed by the rate types and flow
 * directions in the saved usage preferences.
 */
package coop.nisc.android.core.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.meter.UsagePreferences
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.server.provider.DatabaseTouReadingProvider
import coop.nisc.android.core.server.provider.ServerIntervalReadingProvider
import coop.nisc.android.core.util.UtilDate
import kotlinx.coroutines.Job

/**
 * Time-of-use readings of the chosen meters: fetched from the server when forced or missing on
 * the device, stored, then summed per rate type for the chosen flow directions.
 */
class TouReadingViewModel : ViewModel() {
    val liveTouReadings = MutableLiveData<LoadableResource<HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>>>()

    private val databaseProvider: DatabaseTouReadingProvider =
        SmartHubToothpick.getInjector().getInstance(DatabaseTouReadingProvider::class.java)
    private val serverProvider: ServerIntervalReadingProvider =
        SmartHubToothpick.getInjector().getInstance(ServerIntervalReadingProvider::class.java)
    private val sharedPreferences: SharedPreferences =
        SmartHubToothpick.getInjector().getInstance(SharedPreferences::class.java)
    private var job: Job? = null

    fun getTouReadings(request: TouReadingRequest, forceRefresh: Boolean = false) {
        job?.cancel()
        job = viewModelScope.loadInto(liveTouReadings) {
            // If hasReadings gives A=true and B=false, the server is asked for the whole request,
            // not only for B.
            if (forceRefresh || databaseProvider.hasReadings(request).containsValue(false)) {
                val summaries = serverProvider.getTouReadings(request)
                // An empty server reply stores nothing and leaves whatever the database already
                // held.
                if (summaries.isNotEmpty()) {
                    databaseProvider.insertTouReadings(request, summaries, UtilDate.getServerTimeInMillis())
                }
            }
            val preferences = UsagePreferences.load(sharedPreferences)
            // When no TOU rate choice is saved, every rate type stored for the request's meter
            // numbers is used.
            val rateTypes = preferences.touRatePreferences
                ?: ArrayList(databaseProvider.getRateTypes(request.meterIds.map { it.meterNumber }.toSet()))
            databaseProvider.getSummarizedTouReadings(request, preferences.flowDirections, rateTypes)
        }
    }

    fun setTouReadings(readings: Map<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>) {
        liveTouReadings.value = LoadableResource.success(HashMap(readings))
    }
}

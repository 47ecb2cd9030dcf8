package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.weather.WeatherRequest
import coop.nisc.android.core.pojo.weather.WeatherSummary
import coop.nisc.android.core.server.provider.WeatherProvider
import kotlinx.coroutines.Job

/**
 * Temperatures over the chart's range at the service location's zip code.
 */
class WeatherViewModel : ViewModel() {
    val liveWeather = MutableLiveData<LoadableResource<WeatherSummary>>()

    private val weatherProvider: WeatherProvider =
        SmartHubToothpick.getInjector().getInstance(WeatherProvider::class.java)
    private var job: Job? = null

    /** Without forceRefresh, weather already loaded is kept. */
    fun getWeather(request: WeatherRequest, forceRefresh: Boolean = false) {
        if (!forceRefresh && liveWeather.value?.status == LoadableResource.Status.SUCCESS) return
        job?.cancel()
        job = viewModelScope.loadInto(liveWeather) { weatherProvider.getWeatherRange(request) }
    }

    fun setWeather(weather: WeatherSummary) {
        liveWeather.value = LoadableResource.success(weather)
    }

    fun clearWeather() {
        job?.cancel()
        liveWeather.value = null
    }
}

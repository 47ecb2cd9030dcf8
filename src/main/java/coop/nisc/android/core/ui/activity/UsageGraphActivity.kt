package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.meter.UsagePreferences
import coop.nisc.android.core.ui.fragment.UsageGraphFragment
import coop.nisc.android.core.viewmodel.IntervalReadingViewModel
import coop.nisc.android.core.viewmodel.LoadableResource
import coop.nisc.android.core.viewmodel.TouReadingViewModel
import coop.nisc.android.core.viewmodel.WeatherViewModel

/** Hosts the usage graph of the meters, account and location in its extras (view type and offset as given). */
class UsageGraphActivity : BaseSinglePaneActivity(R.string.usage_graph_title) {

    override fun onCreatePane(): Fragment = UsageGraphFragment()

    /** True while a reading set the preferences show is still loading into this screen's view models. */
    fun isDataLoading(usagePreferences: UsagePreferences): Boolean {
        val provider = ViewModelProvider(this)
        val intervals = provider.get(IntervalReadingViewModel::class.java)
        return when {
            usagePreferences.showTimeOfUse -> loading(provider.get(TouReadingViewModel::class.java).liveTouReadings)
            else -> (usagePreferences.showUsage || usagePreferences.showCost) && loading(intervals.liveReadings) ||
                usagePreferences.showDemand && loading(intervals.liveDemandReadings)
        } || usagePreferences.showWeather && loading(provider.get(WeatherViewModel::class.java).liveWeather)
    }

    private fun loading(live: LiveData<out LoadableResource<*>>) = live.value?.status == LoadableResource.Status.LOADING
}

/*
 * Works out which usage graph options to offer for a location's meters and holds the member's
 * choices until they are saved. init records the meters, decides demand and cost visibility from
 * the co-op configuration, then loads flow directions and TOU rate entries on an IO thread and
 * reports progress through dataConfigured. The option getters read fields that init fills, so they
 * are complete only after dataConfigured reports success. saveSettings writes the chosen rate
 * types into the UsagePreferences loaded at construction and stores them.
 */
package coop.nisc.android.core.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.UsagePreferences
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColorSettingsEntry
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider
import coop.nisc.android.core.server.provider.DatabaseTouReadingProvider
import coop.nisc.android.core.util.UtilUsage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The usage graph settings of a location's meters: what the co-op offers and what the member chose. */
class UsageSettingsViewModel : ViewModel() {
    val dataConfigured = MutableLiveData<LoadableResource<Unit>>()

    private val injector = SmartHubToothpick.getInjector()
    private val preferences = injector.getInstance(SharedPreferences::class.java)
    private val configuration = injector.getInstance(ConfigurationManager::class.java).coopConfiguration
    /**
     * These preferences are loaded once, and getUsagePreferences hands out this same object, so
     * edits callers make on it are what saveSettings stores.
     */
    private var usagePreferences = UsagePreferences.load(preferences)
    private var meters: List<Meter> = emptyList()
    private var demandEnabled = false
    private var costEnabled = false
    /**
     * This stays null until loadOptions finishes and is empty when no meter is TOU.
     */
    private var rateTypes: List<RateTypeNameAndColorSettingsEntry>? = null
    private var flowDirections: List<FlowDirection> = emptyList()

    fun init(meters: List<Meter>, account: Account, serviceLocation: ServiceLocation) {
        this.meters = meters
        // the co-op's list of rate schedules that may view demand can come back absent (null from Gson)
        val demandSchedules: List<String>? = configuration.settings.rateSchedulesThatMayViewDemandUsageList
        // Demand is shown only when that list exists and the service location also passes the
        // demand visibility check.
        demandEnabled = demandSchedules != null && UtilUsage.getDemandVisibility(serviceLocation, configuration)
        costEnabled = UtilUsage.getCostVisibility(account, configuration)
        dataConfigured.value = LoadableResource.loading()
        viewModelScope.launch {
            // viewModelScope runs this launch on the main thread, so dataConfigured is set
            // directly once withContext returns.
            dataConfigured.value = try {
                withContext(Dispatchers.IO) { loadOptions(meters) }
                LoadableResource.success(Unit)
            } catch (e: Exception) {
                LoadableResource.error(e)
            }
        }
    }

    /** The flow directions the meters' readings have and the TOU rates of their TOU meters. */
    private suspend fun loadOptions(meters: List<Meter>) {
        val intervalProvider = injector.getInstance(DatabaseIntervalReadingProvider::class.java)
        // Meters without an id are skipped, and directions are merged across meters without
        // duplicates: lists [a, b] and [b] give [a, b].
        flowDirections = meters.mapNotNull { it.meterId }.flatMap { intervalProvider.getFlowDirections(it) }.distinct()
        val chosen = usagePreferences.touRatePreferences
        val touMeters = meters.filter { it.isTou }.map { it.meterNumber }.toSet()
        rateTypes = if (touMeters.isEmpty()) emptyList() else
            injector.getInstance(DatabaseTouReadingProvider::class.java).getRateTypes(touMeters).map { rate ->
                val enabled = chosen == null || chosen.any { it.rateType == rate.rateType }
                // A rate without a name shows its rate type in place of the name.
                RateTypeNameAndColorSettingsEntry(enabled, rate.rateType, rate.rateName ?: rate.rateType, rate.color)
            }
    }

    fun getUsagePreferences(): UsagePreferences = usagePreferences

    fun getWeatherEnabled(): Boolean = configuration.isWeatherEnabled

    fun getCostEnabled(): Boolean = costEnabled

    fun getDemandEnabled(): Boolean = demandEnabled

    /**
     * The TOU and electric checks read the meters directly, so they are correct as soon as init
     * has run, before loading completes.
     */
    fun getTouEnabled(): Boolean = meters.any { it.isTou }

    fun getElectricExists(): Boolean = meters.any { it.industry == Industry.ELECTRIC }

    fun getAvailableRateTypes(): List<RateTypeNameAndColorSettingsEntry>? = rateTypes

    fun getAvailableFlowDirections(): List<FlowDirection> = flowDirections

    fun saveSettings() {
        // An empty or not-yet-loaded rate list leaves the saved TOU choice unchanged, but the rest
        // of the preferences are saved either way.
        rateTypes?.let { if (it.isNotEmpty()) usagePreferences.touRatePreferences = UtilUsage.getRatePreferencesToSave(it) }
        usagePreferences.save(preferences)
    }
}

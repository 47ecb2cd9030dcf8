/*
 * Holds the usage screen toggles and the time-of-use rate list, and saves them to and loads them
 * from SharedPreferences under fixed keys. The toggles are stored as plain booleans and the rate
 * list as one Gson JSON string. The flow directions to read are rebuilt from three of the toggles
 * each time they are asked for.
 */
package coop.nisc.android.core.pojo.meter

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor

/** What the usage screens show, kept in shared preferences. */
class UsagePreferences(
    var showUsage: Boolean = true,
    var showDemand: Boolean = false,
    var showCost: Boolean = false,
    var showTimeOfUse: Boolean = false,
    var showWeather: Boolean = false,
    var showConsumption: Boolean = true,
    var showGeneration: Boolean = true,
    var showNet: Boolean = true,
    var touRatePreferences: ArrayList<RateTypeNameAndColor>? = null
) {

    /** The flow directions to read: the chosen ones, plus TOTAL and ALL, which carry no direction. */
    val flowDirections: ArrayList<FlowDirection>
        get() = ArrayList<FlowDirection>().apply {
            // The order is fixed. With generation off and the other two toggles on this gives
            // FORWARD, NET, TOTAL, ALL; with all three off it gives just TOTAL, ALL.
            if (showConsumption) add(FlowDirection.FORWARD)
            if (showGeneration) add(FlowDirection.REVERSE)
            if (showNet) add(FlowDirection.NET)
            add(FlowDirection.TOTAL)
            add(FlowDirection.ALL)
        }

    /**
     * Writes every field in one editor and applies it, so memory updates at once and the disk
     * later. A null rate list stores a null string, which removes the key, so load gives null
     * back.
     */
    fun save(preferences: SharedPreferences) {
        preferences.edit()
            .putBoolean(SHOW_USAGE, showUsage)
            .putBoolean(SHOW_DEMAND, showDemand)
            .putBoolean(SHOW_COST, showCost)
            .putBoolean(SHOW_TIME_OF_USE, showTimeOfUse)
            .putBoolean(SHOW_WEATHER, showWeather)
            .putBoolean(SHOW_CONSUMPTION, showConsumption)
            .putBoolean(SHOW_GENERATION, showGeneration)
            .putBoolean(SHOW_NET, showNet)
            .putString(TOU_RATES, touRatePreferences?.let { Gson().toJson(it) })
            .apply()
    }

    companion object {
        /**
         * These are the stored key names. Renaming one leaves the value saved under the old key
         * unread, so load falls back to the default.
         */
        private const val SHOW_USAGE = "usagePreferences.showUsage"
        private const val SHOW_DEMAND = "usagePreferences.showDemand"
        private const val SHOW_COST = "usagePreferences.showCost"
        private const val SHOW_TIME_OF_USE = "usagePreferences.showTimeOfUse"
        private const val SHOW_WEATHER = "usagePreferences.showWeather"
        private const val SHOW_CONSUMPTION = "usagePreferences.showConsumption"
        private const val SHOW_GENERATION = "usagePreferences.showGeneration"
        private const val SHOW_NET = "usagePreferences.showNet"
        private const val TOU_RATES = "usagePreferences.touRates"

        /** Reads the stored preferences; anything never saved keeps its default. */
        @JvmStatic
        fun load(preferences: SharedPreferences): UsagePreferences {
            // Defaults come from a fresh instance, so changing a constructor default also changes
            // what load gives for keys never saved.
            val defaults = UsagePreferences()
            return UsagePreferences(
                preferences.getBoolean(SHOW_USAGE, defaults.showUsage),
                preferences.getBoolean(SHOW_DEMAND, defaults.showDemand),
                preferences.getBoolean(SHOW_COST, defaults.showCost),
                preferences.getBoolean(SHOW_TIME_OF_USE, defaults.showTimeOfUse),
                preferences.getBoolean(SHOW_WEATHER, defaults.showWeather),
                preferences.getBoolean(SHOW_CONSUMPTION, defaults.showConsumption),
                preferences.getBoolean(SHOW_GENERATION, defaults.showGeneration),
                preferences.getBoolean(SHOW_NET, defaults.showNet),
                preferences.getString(TOU_RATES, null)?.let {
                    // The TypeToken keeps the element type, so Gson builds RateTypeNameAndColor
                    // objects rather than plain maps; malformed JSON makes this throw.
                    Gson().fromJson<ArrayList<RateTypeNameAndColor>>(it, object : TypeToken<ArrayList<RateTypeNameAndColor>>() {}.type)
                }
            )
        }
    }
}

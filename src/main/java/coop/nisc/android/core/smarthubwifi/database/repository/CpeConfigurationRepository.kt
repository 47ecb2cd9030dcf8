/*
 * Keeps configurations in a map keyed by CPE id, guarded by locking on the map itself, and mirrors
 * each one's Wi-Fi settings to the database on every add or update.
 */
package coop.nisc.android.core.smarthubwifi.database.repository

import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import javax.inject.Inject

/**
 * Each router's configuration, kept for the session (bound as a singleton); its Wi-Fi settings are
 * also written to the wifi_settings table.
 */
class CpeConfigurationRepository @Inject constructor(
    private val databaseProvider: NiscMobileRoomDatabaseProvider
) {
    private val configurations = HashMap<String, CpeConfiguration>()

    fun get(cpeId: String): CpeConfiguration? = synchronized(configurations) { configurations[cpeId] }

    fun add(cpeConfiguration: CpeConfiguration) = update(cpeConfiguration)

    fun update(cpeConfiguration: CpeConfiguration) {
        synchronized(configurations) { configurations[cpeConfiguration.cpeId] = cpeConfiguration }
        val database = databaseProvider.get()
        // Delete and insert share one transaction, so if the insert fails the old rows are
        // restored.
        database.runInTransaction {
            database.wifiSettingsDAO().deleteWifiSettingsForCpeId(cpeConfiguration.cpeId)
            // Each setting is a copy carrying this CPE's id with id reset to 0, leaving the map's
            // objects unchanged.
            database.wifiSettingsDAO().insertWifiSettings(
                cpeConfiguration.wifiSettingsMap.values.map { it.copy(cpeId = cpeConfiguration.cpeId, id = 0) }
            )
        }
    }

    fun clear() {
        synchronized(configurations) { configurations.clear() }
        // Removes every CPE's settings rows from the table.
        databaseProvider.get().wifiSettingsDAO().clear()
    }
}

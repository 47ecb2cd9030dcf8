/*
 * Reads through CpeConfigurationRepository and, when needed, builds a configuration from two
 * WIFISetupProvider calls.
 */
package coop.nisc.android.core.smarthubwifi.model

import coop.nisc.android.core.smarthubwifi.database.repository.CpeConfigurationRepository
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISetupProvider
import javax.inject.Inject

/** A router's configuration: the stored one, or (forced or none stored) built from the server and stored. */
class CpeConfigurationRetrievalModel @Inject constructor(
    private val cpeConfigurationRepository: CpeConfigurationRepository,
    private val wifiSetupProvider: WIFISetupProvider
) {
    fun getCpeConfiguration(forceRefresh: Boolean, cpeId: String): CpeConfiguration {
        if (!forceRefresh) {
            // The stored configuration is returned as is unless a refresh is forced.
            cpeConfigurationRepository.get(cpeId)?.let { return it }
        }
        // The device configuration and the cached feature set are combined with the CPE id.
        val configuration = CpeConfiguration(
            wifiSetupProvider.getDeviceConfiguration(cpeId),
            wifiSetupProvider.getCachedDeviceFeatureSet(cpeId),
            cpeId
        )
        // Storing also rewrites this CPE's wifi_settings rows.
        cpeConfigurationRepository.add(configuration)
        return configuration
    }
}

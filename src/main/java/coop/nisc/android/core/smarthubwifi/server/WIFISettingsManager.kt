/*
 * Keeps, for each CPE id, the loaded Wi-Fi settings map as LiveData, a copied baseline of that
 * map, and a save-status event, so a screen can edit settings, detect changes and submit them.
 * init loads the CPE configuration on the IO dispatcher and publishes loading, then success or
 * error, on the main thread. updateData then edits the published map in place. saveSettings
 * registers a settings-update operation, builds a request from the edited map and enqueues
 * WIFISettingsService, and handleSuccess or handleError later clears that operation and publishes
 * the outcome. Values are assigned with LiveData.setValue, so callers must be on the main thread.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import coop.nisc.android.core.extensions.getApplicationScope
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.smarthubwifi.database.repository.CpeConfigurationRepository
import coop.nisc.android.core.smarthubwifi.model.CpeConfigurationRetrievalModel
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.pojo.LiveUpdateFeatureSetInfo
import coop.nisc.android.core.smarthubwifi.pojo.UpdateWifiSettingsRequest
import coop.nisc.android.core.smarthubwifi.pojo.WifiBand
import coop.nisc.android.core.smarthubwifi.pojo.WifiSecurityType
import coop.nisc.android.core.smarthubwifi.pojo.WifiSettingsActions
import coop.nisc.android.core.smarthubwifi.pojo.WifiSettingsData
import coop.nisc.android.core.smarthubwifi.pojo.WifiSettingsParameters
import coop.nisc.android.core.smarthubwifi.pojo.WifiSettingsUxData
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISetupProvider
import coop.nisc.android.core.viewmodel.LoadableResource
import coop.nisc.android.core.viewmodel.SingleLiveEvent

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A single-shot event that carries the status of a save.
 */
private typealias SettingsLiveData = SingleLiveEvent<LoadableResource<LiveUpdateFeatureSetInfo>>

class WIFISettingsManager @Inject constructor(
    val context: Context,
    val wifiOperationManager: WIFIOperationManager,
    val wifiSetupProvider: WIFISetupProvider,
    val cpeConfigurationRepository: CpeConfigurationRepository,
    val cpeConfigurationRetrievalModel: CpeConfigurationRetrievalModel,
) {
    // Holds the configuration loaded most recently for any CPE, not per id; meshEnabled throws
    // UninitializedPropertyAccessException if no load has succeeded yet.
    lateinit var cpeConfiguration: CpeConfiguration
    // The baseline for each CPE, mapping each band to copies of its settings as loaded or last
    // saved; stateHasChanged compares edits against it.
    private val originalDataMap = HashMap<String, HashMap<WifiBand, WifiSettingsData>>()
    // Edited settings for each CPE; the result map is the same instance that updateData mutates.
    private val newDataMap =
        HashMap<String, MutableLiveData<LoadableResource<LinkedHashMap<WifiBand, WifiSettingsData>?>>>()
    private val liveUpdateDataMap = HashMap<String, SettingsLiveData>()
    private val cpeConfigurationMap = HashMap<String, CpeConfiguration>()

    // Any non-null value (loading, success or error) means a load has already started, so repeat
    // calls do not fetch again; resetNewData or clearCpe set it back to null to allow a reload.
    fun init(cpeID: String) {
        if (getNewData(cpeID).value != null) {
            return
        }

        getCpeConfiguration(cpeID)
    }

    private fun getCpeConfiguration(cpeId: String) {
        // This is set before the coroutine starts, so an init call made while the load is still
        // running returns early.
        getNewData(cpeId).value = LoadableResource.loading()

        getApplicationScope().launch(Dispatchers.IO) {
            try {
                val configuration = cpeConfigurationRetrievalModel.getCpeConfiguration(false, cpeId)
                cpeConfiguration = configuration
                // The baseline is copied before the map is published, so later edits through
                // updateData do not reach it.
                setOriginalData(configuration.wifiSettingsMap, cpeId)

                withContext(Dispatchers.Main) {
                    cpeConfigurationMap[cpeId] = configuration
                    getNewData(cpeId).value = LoadableResource.success(configuration.wifiSettingsMap)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    getNewData(cpeId).value = LoadableResource.error(e)
                }
            }
        }
    }

    // Creates the LiveData on first access, so it never returns null, though its value may be
    // null.
    fun getNewData(cpeId: String) =
        newDataMap.getOrPut(cpeId) { MutableLiveData<LoadableResource<LinkedHashMap<WifiBand, WifiSettingsData>?>>() }

    fun getOriginalData(cpeId: String) = originalDataMap[cpeId]

    fun getLiveUpdateData(cpeId: String) = liveUpdateDataMap.getOrPut(cpeId) { SettingsLiveData() }

    fun resetNewData(cpeId: String) {
        getNewData(cpeId).value = null
    }

    // Drops the LiveData instances themselves, so observers of the old instances get no further
    // values; later getters create new ones.
    fun clear() {
        originalDataMap.clear()
        newDataMap.clear()
        liveUpdateDataMap.clear()
        cpeConfigurationMap.clear()
    }

    // Unlike clear, this keeps the LiveData instances and the cached configuration, and empties
    // the baseline map without removing it.
    fun clearCpe(cpeId: String) {
        getOriginalData(cpeId)?.clear()
        getNewData(cpeId).value = null
        getLiveUpdateData(cpeId).value = null
    }

    // Returns false without sending anything when the operation manager rejects the operation. A
    // successful load must be published first, or the !! throws.
    fun saveSettings(cpeId: String): Boolean {
        if (wifiOperationManager.addOperationType(cpeId, WIFIOperationType.WIFI_SETTINGS_UPDATE)) {
            getLiveUpdateData(cpeId).value = LoadableResource.loading()
            val intent = Intent(context, WIFISettingsService::class.java)
            val wifiSettingsRequest = getSettingsRequest(getupdatedSettings(cpeId)?.result!!)

            // The service gets the CPE id and the request under these two extra keys.
            intent.putExtra("cpeId", cpeId)
            intent.putExtra("wifiSettingsRequest", wifiSettingsRequest)
            WIFISettingsService.enqueueWork(context, intent)

            return true
        }
        return false
    }

    // Each value is copied, so in-place edits to the source map do not change the baseline.
    private fun setOriginalData(map: LinkedHashMap<WifiBand, WifiSettingsData>, cpeId: String) {
        val originalMap = HashMap<WifiBand, WifiSettingsData>()
        for ((key, value) in map) {
            originalMap[key] = value.copy()
        }
        originalDataMap[cpeId] = originalMap
    }

    // Adds one action for each of the four bands present in the map, and a missing band leaves its
    // action unset. A passphrase equal to the UNKNOWN code is sent as null. For example, a 2.4 GHz
    // entry whose securityType is the OPEN code goes out with the MIXED_WPA2_WPA code.
    private fun getSettingsRequest(wifiSettingsMap: LinkedHashMap<WifiBand, WifiSettingsData>): UpdateWifiSettingsRequest {
        val copyOfMap = LinkedHashMap<WifiBand, WifiSettingsData>()
        for ((key, value) in wifiSettingsMap) {
            copyOfMap[key] = value.copy()
        }

        val actions = WifiSettingsActions()
        copyOfMap[WifiBand.WIFI_24G]?.let {
            val passPhrase: String? = if (it.passphrase == WifiSecurityType.UNKNOWN.code) null else it.passphrase
            val config = WifiSettingsParameters(
                wifiSettingsData = it.copy(passphrase = passPhrase),
                getSecurityType(it.securityType)
            )
            actions.wifi_24G = WifiSettingsUxData(config)
        }

        copyOfMap[WifiBand.WIFI_50G]?.let {
            val passPhrase: String? = if (it.passphrase == WifiSecurityType.UNKNOWN.code) null else it.passphrase
            val config = WifiSettingsParameters(
                wifiSettingsData = it.copy(passphrase = passPhrase),
                getSecurityType(it.securityType)
            )
            actions.wifi_50G = WifiSettingsUxData(config)
        }

        copyOfMap[WifiBand.WIFI_24G_GUEST]?.let {
            val passPhrase: String? = if (it.passphrase == WifiSecurityType.UNKNOWN.code) null else it.passphrase
            val config = WifiSettingsParameters(
                wifiSettingsData = it.copy(passphrase = passPhrase),
                getSecurityType(it.securityType)
            )
            actions.wifi_24G_guest = WifiSettingsUxData(config)
        }

        copyOfMap[WifiBand.WIFI_50G_GUEST]?.let {
            val passPhrase: String? = if (it.passphrase == WifiSecurityType.UNKNOWN.code) null else it.passphrase
            val config = WifiSettingsParameters(
                wifiSettingsData = it.copy(passphrase = passPhrase),
                getSecurityType(it.securityType)
            )
            actions.wifi_50G_guest = WifiSettingsUxData(config)
        }

        return UpdateWifiSettingsRequest(actions)
    }

    // Open and WEP networks are submitted as mixed WPA2/WPA
    private fun getSecurityType(securityType: String?): String? {
        // Any other value, including null, is passed through unchanged.
        val value = if (securityType == WifiSecurityType.OPEN.code || securityType == WifiSecurityType.WEP.code) {
            WifiSecurityType.MIXED_WPA2_WPA.code
        } else {
            securityType
        }

        return value
    }

    // Mutates the published map in place without assigning a new value, so observers are not
    // notified. A band absent from the map is ignored, and the !! throws if no result is loaded.
    fun updateData(
        cpeId: String,
        wifiBand: WifiBand,
        ssidEnabled: Boolean,
        ssid: String,
        passPhrase: String
    ) {
        val data = getNewData(cpeId).value?.result!!
        data[wifiBand]?.apply {
            this.ssidEnabled = ssidEnabled
            this.ssid = ssid
            this.passphrase = passPhrase
        }
    }

    // Returns true at the first edited band that is missing from the baseline or differs in
    // ssidEnabled, ssid or passphrase; security type is not compared. For example, a baseline ssid
    // of "Home" edited to "Home2" gives true. Any status other than success gives false.
    fun stateHasChanged(cpeId: String): Boolean {
        if (getupdatedSettings(cpeId)?.status == LoadableResource.Status.SUCCESS) {
            for ((key, value) in getupdatedSettings(cpeId)?.result!!) {
                val data = getOriginalData(cpeId)?.get(key)
                if (getOriginalData(cpeId) == null || data == null) {
                    return true
                }
                else if (data.ssidEnabled != value.ssidEnabled ||
                    data.ssid != value.ssid ||
                    data.passphrase != value.passphrase
                ) {
                    return true
                }
            }
        }
        return false
    }

    // Status stays LOADING from saveSettings until handleSuccess or handleError replaces it.
    fun saveInProgress(cpeId: String): Boolean {
        return getLiveUpdateData(cpeId).value?.status == LoadableResource.Status.LOADING
    }

    fun handleError(cpeId: String, error: Throwable) {
        Logger.d(
            WIFISettingsManager::class.java,
            "Error occurred during wifi settings change: " + error.message
        )
        // Removing the operation lets a later saveSettings register it again.
        wifiOperationManager.removeOperationType(cpeId, WIFIOperationType.WIFI_SETTINGS_UPDATE)
        getLiveUpdateData(cpeId).value = LoadableResource.error(error)
    }

    // A null poll response is treated as a failure. Otherwise the edited map becomes the new
    // baseline and is stored into the configuration loaded for this CPE.
    fun handleSuccess(cpeId: String, value: LiveUpdateFeatureSetInfo?) {
        if (value == null) {
            val error = Exception("Wifi settings poll response came back null")
            handleError(cpeId, error)
        } else {
            // This is null if clear ran after the load or the load failed, and then only the
            // baseline is refreshed.
            val configuration = cpeConfigurationMap[cpeId]
            getNewData(cpeId).value?.result?.apply {
                setOriginalData(this, cpeId)
                // The CPE's configuration now points at the same map instance as the LiveData, so
                // later edits to one change the other.
                configuration?.wifiSettingsMap = this
            }

            // A repository failure goes to handleError, and the steps below still run after it.
            try {
                configuration?.let { cpeConfigurationRepository.update(it) }
            } catch (e: Exception) {
                handleError(cpeId, e)
            }

            wifiOperationManager.removeOperationType(cpeId, WIFIOperationType.WIFI_SETTINGS_UPDATE)
            getLiveUpdateData(cpeId).value = LoadableResource.success(value)
        }
    }

    // The current value of the edited-data LiveData, which is null before init and after a reset.
    fun getupdatedSettings(cpeId: String) = getNewData(cpeId).value

    // Reads the configuration loaded most recently, whatever CPE it belongs to.
    fun meshEnabled() = cpeConfiguration.meshWifiEnabled
}

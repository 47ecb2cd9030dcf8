/*
 * Holds a per-CPE snapshot of Wi-Fi band settings, connected devices, alerts and feature flags,
 * derived from a DeviceConfiguration and cached feature-set info, and passes it between Android
 * components as a Parcelable. setFields sets the access-control flags first, then builds alerts,
 * the band map, connected devices and the nickname from the finished map. meshWifiEnabled must be
 * set before the band map is built, because it decides whether 5 GHz bands are added.
 * writeToParcel and CREATOR.createFromParcel share one fixed field order, so a change to either
 * must be mirrored in the other.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field has a default, so a no-argument instance exists. The fields are var so setFields can
 * overwrite them in place. The speed-test and reboot flags default to true here, but setFields
 * turns them false whenever the matching task is missing.
 */
data class CpeConfiguration(
    var wifiSettingsMap: LinkedHashMap<WifiBand, WifiSettingsData> = LinkedHashMap(),
    var connectedDevices: List<ConnectedDevice> = ArrayList(),
    var alerts: List<Alert> = ArrayList(),
    var speedTestDownloadEnabled: Boolean = true,
    var speedTestUploadEnabled: Boolean = true,
    var rebootEnabled: Boolean = true,
    var meshWifiEnabled: Boolean = false,
    var parentalControlsEnabled: Boolean = false,
    var parentalControlMinuteInterval: Int = 60,
    var pauseDeviceEnabled: Boolean = false,
    var signalStrengthEnabled: Boolean = false,
    var cpeId: String = "",
    var cpeNickName: String = "",
    var id: Long = 0
) : Parcelable {

    /**
     * Starts from the defaults and then lets setFields replace every field except id, which stays
     * 0.
     */
    constructor(configuration: DeviceConfiguration, cachedDeviceFeatureSetInfo: CachedDeviceFeatureSetInfo, cpeId: String) : this() {
        setFields(configuration, cachedDeviceFeatureSetInfo, cpeId)
    }

    fun setFields(
        configuration: DeviceConfiguration,
        cachedDeviceFeatureSetInfo: CachedDeviceFeatureSetInfo,
        cpeId: String
    ) {
        val deviceConfiguration = configuration.data
        val deviceTasks = deviceConfiguration.deviceTasks
        val cachedFeatureSets = cachedDeviceFeatureSetInfo.data.featureSets
        val connectedDevicesFeatureSet = deviceConfiguration.featureSets["connectedDevices"]
        // Unlike the other flags, this one is true only for the exact string "RO". A missing
        // feature set, mapping or property gives null, so the flag is false.
        signalStrengthEnabled =
            connectedDevicesFeatureSet?.propertyMapping?.get("signalStrength")?.accessControl == "RO"
        // A task absent from deviceTasks gives null, which never equals "R/W". The flag therefore
        // becomes false even though its default is true.
        speedTestDownloadEnabled = deviceTasks["downloadDiagTest"]?.accessControl == "R/W"
        speedTestUploadEnabled = deviceTasks["uploadDiagTest"]?.accessControl == "R/W"
        rebootEnabled = deviceTasks["reboot"]?.accessControl == "R/W"
        meshWifiEnabled = cachedFeatureSets.meshWifi?.uxData?.enabled ?: false
        val bedTimePcFeatureSet = deviceConfiguration.featureSets["bedtimePC"]
        parentalControlsEnabled = bedTimePcFeatureSet?.accessControl == "R/W"
        val minuteIntervalProperty = deviceConfiguration.featureSets["bedtimePC"]?.propertyMapping?.get("minuteInterval")
        // The property's defaultValue string is parsed as an Int. For example, "30" gives 30,
        // while "abc", an empty string or a missing property all fall back to 60.
        parentalControlMinuteInterval = minuteIntervalProperty?.defaultValue?.toIntOrNull() ?: 60
        pauseDeviceEnabled = deviceTasks["pauseLanDevice"]?.accessControl == "R/W"
        alerts = buildAlertList(cachedDeviceFeatureSetInfo, cpeId)
        // This must run after meshWifiEnabled is assigned above, because buildWifiSettingsMap
        // reads that field to skip the 5 GHz bands.
        wifiSettingsMap = buildWifiSettingsMap(configuration, cachedFeatureSets, cpeId)
        connectedDevices = buildConnectedDeviceList(cachedFeatureSets, cpeId)
        // The nickname is read from the map just built, so it has to come after the map
        // assignment.
        cpeNickName = getCpeNickName(wifiSettingsMap)
        this.cpeId = cpeId
    }

    /**
     * Changes the cached Alert objects in place and returns the same list, not a copy. Each alert
     * gets the cpeId and a SelfCareAlertAction built from itself. An empty list is returned
     * untouched.
     */
    private fun buildAlertList(cachedDeviceFeatureSetInfo: CachedDeviceFeatureSetInfo, cpeId: String): List<Alert> {
        val alertList = cachedDeviceFeatureSetInfo.data.alerts
        if (alertList.isNotEmpty()) {
            alertList.forEach {
                it.selfCareAlertAction = SelfCareAlertAction(it)
                it.cpeId = cpeId
            }
        }
        return alertList
    }

    private fun buildWifiSettingsMap(
        configuration: DeviceConfiguration,
        cachedFeatureSets: FeatureSets,
        cpeId: String
    ): LinkedHashMap<WifiBand, WifiSettingsData> {
        // Entries are inserted as 2.4 GHz main, 5 GHz main, 2.4 GHz guest, then 5 GHz guest. A
        // band is added only when the cached feature set and its uxData both exist and the
        // configuration's feature set under the matching key is "R/W". The cached uxData object
        // itself is tagged and stored.
        val wifiSettingsMap = LinkedHashMap<WifiBand, WifiSettingsData>()
        val configurationFeatureSets = configuration.data.featureSets
        val wifiBand24MainFeatureSet = cachedFeatureSets.wifi24g
        if (wifiBand24MainFeatureSet != null) {
            val configFeatureSet = configurationFeatureSets["wifi_24G"]
            val wifiSettingsData24 = wifiBand24MainFeatureSet.uxData
            if (wifiSettingsData24 != null && configFeatureSet?.accessControl == "R/W") {
                wifiSettingsData24.cpeId = cpeId
                wifiSettingsData24.wifiBand = WifiBand.WIFI_24G
                // True when the passphrase string equals the UNKNOWN security-type code. Any other
                // passphrase, including an empty one, leaves it false.
                wifiSettingsData24.passphraseUnknown = wifiSettingsData24.passphrase == WifiSecurityType.UNKNOWN.code
                wifiSettingsMap[WifiBand.WIFI_24G] = wifiSettingsData24
            }
        }
        // 5 GHz bands are left out while mesh wifi is enabled
        if (!meshWifiEnabled) {
            val wifiBand50MainFeatureSet = cachedFeatureSets.wifi50g
            if (wifiBand50MainFeatureSet != null) {
                val configFeatureSet = configurationFeatureSets["wifi_50G"]
                val wifiSettingsData50 = wifiBand50MainFeatureSet.uxData
                if (wifiSettingsData50 != null && configFeatureSet?.accessControl == "R/W") {
                    wifiSettingsData50.cpeId = cpeId
                    wifiSettingsData50.wifiBand = WifiBand.WIFI_50G
                    wifiSettingsData50.passphraseUnknown = wifiSettingsData50.passphrase == WifiSecurityType.UNKNOWN.code
                    wifiSettingsMap[WifiBand.WIFI_50G] = wifiSettingsData50
                }
            }
        }
        // The 2.4 GHz guest band does not depend on meshWifiEnabled. It is kept even when mesh is
        // on.
        val wifiBand24GuestFeatureSet = cachedFeatureSets.wifi24gGuest
        if (wifiBand24GuestFeatureSet != null){
            val configFeatureSet = configurationFeatureSets["wifi_24G_guest"]
            val wifiSettingsData24Guest = wifiBand24GuestFeatureSet.uxData
            if (wifiSettingsData24Guest != null && configFeatureSet?.accessControl == "R/W") {
                wifiSettingsData24Guest.cpeId = cpeId
                wifiSettingsData24Guest.wifiBand = WifiBand.WIFI_24G_GUEST
                wifiSettingsData24Guest.passphraseUnknown = wifiSettingsData24Guest.passphrase == WifiSecurityType.UNKNOWN.code
                wifiSettingsMap[WifiBand.WIFI_24G_GUEST] = wifiSettingsData24Guest
            }
        }

        // The 5 GHz guest band follows the same mesh rule as the 5 GHz main band.
        if (!meshWifiEnabled) {
            val wifiBand50GuestFeatureSet = cachedFeatureSets.wifi50gGuest
            if (wifiBand50GuestFeatureSet != null){
                val configFeatureSet = configurationFeatureSets["wifi_50G_guest"]
                val wifiSettingsData50Guest = wifiBand50GuestFeatureSet.uxData
                if (wifiSettingsData50Guest != null && configFeatureSet?.accessControl == "R/W") {
                    wifiSettingsData50Guest.cpeId = cpeId
                    wifiSettingsData50Guest.wifiBand = WifiBand.WIFI_50G_GUEST
                    wifiSettingsData50Guest.passphraseUnknown = wifiSettingsData50Guest.passphrase == WifiSecurityType.UNKNOWN.code
                    wifiSettingsMap[WifiBand.WIFI_50G_GUEST] = wifiSettingsData50Guest
                }
            }
        }
        return wifiSettingsMap
    }

    private fun buildConnectedDeviceList(cachedFeatureSets: FeatureSets, cpeId: String): ArrayList<ConnectedDevice> {
        val connectedDeviceFeatureSet = cachedFeatureSets.connectedDevices
        // With no connected-devices feature set, a new empty list is used. Otherwise the cached
        // list itself is returned, and the step below changes it.
        val connectedDeviceList = connectedDeviceFeatureSet?.uxData ?: arrayListOf()
        val bedtimePCFeatureSet = cachedFeatureSets.bedtimePC
        val bedTimePCListItem = bedtimePCFeatureSet?.uxData
        val bedTimePCListItemHashMap = HashMap<String, BedtimePCListItem>()
        // Schedules are indexed by macAddr. If two items share a MAC, the later one replaces the
        // earlier.
        bedTimePCListItem?.forEach { bedTimePCListItemHashMap[it.macAddr] = it }
        if (bedTimePCListItemHashMap.isNotEmpty() && connectedDeviceList.isNotEmpty()) {
            // A device with no matching MAC gets null, which clears any bedTimePc it already had.
            connectedDeviceList.forEach { it.bedTimePc = bedTimePCListItemHashMap[it.macAddr] }
        }
        return connectedDeviceList
    }

    /**
     * Call this after editing wifiSettingsMap so the nickname reflects the new SSIDs.
     */
    fun updateCpeNickName() {
        cpeNickName = getCpeNickName(wifiSettingsMap)
    }

    private fun getCpeNickName(wifiSettingsMap: LinkedHashMap<WifiBand, WifiSettingsData>): String {
        val wifiBand24 = wifiSettingsMap[WifiBand.WIFI_24G]
        val wifiBand24Guest = wifiSettingsMap[WifiBand.WIFI_24G_GUEST]
        val wifiBand50 = wifiSettingsMap[WifiBand.WIFI_50G]
        val wifiBand50Guest = wifiSettingsMap[WifiBand.WIFI_50G_GUEST]

        // The priority order is 2.4 GHz main, 5 GHz main, 2.4 GHz guest, 5 GHz guest, which
        // differs from the map's insertion order. For example, an empty 2.4 GHz SSID and a 5 GHz
        // SSID of "Home5" give "Home5". With no non-empty SSID, the result is "".
        return  when {
            wifiBand24 != null && wifiBand24.ssid.isNotEmpty() -> wifiBand24.ssid
            wifiBand50 != null && wifiBand50.ssid.isNotEmpty() -> wifiBand50.ssid
            wifiBand24Guest != null && wifiBand24Guest.ssid.isNotEmpty() -> wifiBand24Guest.ssid
            wifiBand50Guest != null && wifiBand50Guest.ssid.isNotEmpty() -> wifiBand50Guest.ssid
            else -> ""
        }
    }

    /**
     * True if either speed-test direction is allowed.
     */
    fun speedTestHomeEnabled() : Boolean {
        return speedTestUploadEnabled || speedTestDownloadEnabled
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CpeConfiguration> = object : Parcelable.Creator<CpeConfiguration> {
            override fun createFromParcel(inParcel: Parcel): CpeConfiguration {
                // Reads in exactly the order writeToParcel wrote. First comes the map size, then
                // each band as its enum name followed by its WifiSettingsData. valueOf throws if a
                // name matches no WifiBand constant.
                val size = inParcel.readInt()
                val wifiSettingsMap = LinkedHashMap<WifiBand, WifiSettingsData>(size)
                for (i in 0 until size) {
                    wifiSettingsMap[WifiBand.valueOf(inParcel.readString()!!)] = WifiSettingsData.CREATOR.createFromParcel(inParcel)
                }
                // The device and alert lists are each preceded by a count, and the loops read
                // exactly that many items.
                val deviceCount = inParcel.readInt()
                val connectedDevices = ArrayList<ConnectedDevice>(deviceCount)
                for (i in 0 until deviceCount) {
                    connectedDevices.add(ConnectedDevice.CREATOR.createFromParcel(inParcel))
                }
                val alertCount = inParcel.readInt()
                val alerts = ArrayList<Alert>(alertCount)
                for (i in 0 until alertCount) {
                    alerts.add(Alert.CREATOR.createFromParcel(inParcel))
                }
                // Booleans travel as ints. Any non-zero value reads as true.
                val speedTestDownloadEnabled = inParcel.readInt() != 0
                val speedTestUploadEnabled = inParcel.readInt() != 0
                val rebootEnabled = inParcel.readInt() != 0
                val meshWifiEnabled = inParcel.readInt() != 0
                val parentalControlsEnabled = inParcel.readInt() != 0
                val parentalControlMinuteInterval = inParcel.readInt()
                val pauseDeviceEnabled = inParcel.readInt() != 0
                val signalStrengthEnabled = inParcel.readInt() != 0
                // These strings are non-null when the parcel came from writeToParcel, since cpeId
                // and cpeNickName are non-null Strings. A null here would make the !! below throw.
                val cpeId = inParcel.readString()
                val cpeNickName = inParcel.readString()
                val id = inParcel.readLong()
                return CpeConfiguration(
                    wifiSettingsMap,
                    connectedDevices,
                    alerts,
                    speedTestDownloadEnabled,
                    speedTestUploadEnabled,
                    rebootEnabled,
                    meshWifiEnabled,
                    parentalControlsEnabled,
                    parentalControlMinuteInterval,
                    pauseDeviceEnabled,
                    signalStrengthEnabled,
                    cpeId!!,
                    cpeNickName!!,
                    id
                )
            }

            override fun newArray(size: Int): Array<CpeConfiguration?> {
                return arrayOfNulls(size)
            }
        }

        const val TABLE_NAME = "wifi_cpe_configurations"
        const val COLUMN_NAME_ID = "_id"
        const val COLUMN_NAME_CPE_ID = "cpe_id"
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            // The size is written first so the reader knows how many key-value pairs follow.
            // Because LinkedHashMap iterates in insertion order, the rebuilt map has the same band
            // order.
            writeInt(wifiSettingsMap.size)
            wifiSettingsMap.forEach { (key, value) ->
                writeString(key.name)
                // The value is written without a type marker. That is why the reader calls
                // WifiSettingsData.CREATOR directly instead of a generic readParcelable.
                value.writeToParcel(this, flags)
            }

            writeInt(connectedDevices.size)
            connectedDevices.forEach { connectedDevice ->
                connectedDevice.writeToParcel(this, flags)
            }
            writeInt(alerts.size)
            alerts.forEach { alert ->
                alert.writeToParcel(this, flags)
            }
            // Each boolean is written as 1 or 0. These lines and the reads in createFromParcel
            // must stay in the same sequence, or every later field shifts.
            writeInt(if (speedTestDownloadEnabled) 1 else 0)
            writeInt(if (speedTestUploadEnabled) 1 else 0)
            writeInt(if (rebootEnabled) 1 else 0)
            writeInt(if (meshWifiEnabled) 1 else 0)
            writeInt(if (parentalControlsEnabled) 1 else 0)
            writeInt(parentalControlMinuteInterval)
            writeInt(if (pauseDeviceEnabled) 1 else 0)
            writeInt(if (signalStrengthEnabled) 1 else 0)
            writeString(cpeId)
            writeString(cpeNickName)
            // id is written last and read last, so new fields added after it must also be read
            // after it.
            writeLong(id)
        }
    }
}

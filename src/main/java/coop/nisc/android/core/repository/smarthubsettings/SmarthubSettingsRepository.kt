/*
 * Serves settings from a file-backed store, refreshing a setting from the remote provider when its
 * stored expiration is missing or past. After each read the value is also copied into the
 * in-memory map cache, which the deprecated getter reads without any refresh. When a fetch fails,
 * the stored file and expiration are removed before the error propagates.
 */
package coop.nisc.android.core.repository.smarthubsettings

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.SmarthubSetting
import coop.nisc.android.core.server.provider.SmarthubSettingsProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject

class SmarthubSettingsRepository @Inject constructor(
    private val settingsProvider: SmarthubSettingsProvider,
    private val serviceProviderContext: ServiceProviderContext,
) {
    private val dataSource = SmarthubSettingsStorageCache

    /**
     * This function will be deleted once we determine a better way of fetching coop configurations
     */
    @Deprecated("This function will be deleted once we determine a better way of fetching coop configurations")
    fun <T : SmarthubSetting> getSettingFromCache(
        settingType: SettingType<T>
    ): T {
        return SmarthubSettingsMapCache[settingType]
    }

    @Throws(DataProviderException::class)
    fun <T : SmarthubSetting> getSmarthubSetting(
        settingType: SettingType<T>
    ): T {
        // The lock lives in the companion, so all instances serialize the expiry check and fetch;
        // after one successful fetch, a second caller sees the fresh expiration and skips its own.
        // The file read below runs outside the lock.
        synchronized(refreshLock) {
            if (isSettingRefreshNeeded(settingType)) {
                updateSetting(settingType)
            }
        }
        val smarthubSetting = dataSource.getSmarthubSettingData(settingType)
        SmarthubSettingsMapCache[settingType] = smarthubSetting
        return smarthubSetting
    }

    fun <T : SmarthubSetting> clear() {
        // Deletes this domain's setting files, then this domain's map entries, then the expiration
        // preference of every known setting type.
        dataSource.removeStoredDomainSettingCache()
        SmarthubSettingsMapCache.removeCurrentDomainEntries()
        dataSource.removeAllSettingsPreferences()
    }

    @Throws(DataProviderException::class)
    private fun <T : SmarthubSetting> updateSetting(settingType: SettingType<T>) {
        try {
            val setting = fetchSmarthubSetting(settingType)
            dataSource.setSmarthubSettingData(setting, settingType)
        } catch (e: DataProviderException) {
            // With the stored copy and its expiration gone, the next call finds no expiration and
            // tries to fetch again.
            dataSource.clear(settingType)
            throw e
        }
    }

    @Throws(DataProviderException::class)
    private fun <T : SmarthubSetting> fetchSmarthubSetting(settingType: SettingType<T>): T {
        return settingsProvider.getSetting(settingType)
    }

    private fun <T : SmarthubSetting> isSettingRefreshNeeded(settingType: SettingType<T>): Boolean {
        // A missing expiration counts as expired. With an expiration of 1,060,000 ms, a call at
        // 1,059,999 reuses the file and a call at 1,060,000 refetches.
        val settingExpirationMillis = getSettingExpirationMillis(settingType) ?: return true
        return System.currentTimeMillis() >= settingExpirationMillis
    }

    private fun <T : SmarthubSetting> getSettingExpirationMillis(settingType: SettingType<T>): Long? {
        return dataSource.getSettingExpiration(settingType.settingKey)
    }

    companion object {
        private val refreshLock = Any()
    }
}

/*
 * Keeps settings in memory under keys that join the current domain and the setting's key, so the
 * same setting type is held separately for each domain. A read falls back to the setting type's
 * default when no entry exists or the stored value fails the cast.
 */
package coop.nisc.android.core.repository.smarthubsettings

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.SmarthubSetting

object SmarthubSettingsMapCache {
    private val settingMap: HashMap<String, SmarthubSetting> = HashMap()

    private val serviceProviderContext: ServiceProviderContext
        get() = SmartHubToothpick.getInjector().getInstance(ServiceProviderContext::class.java)

    operator fun <T : SmarthubSetting> get(settingType: SettingType<T>): T {
        try {
            // For domain "a" and setting key "K", the lookup key is "a|K".
            val setting = settingMap[getMapKeyForSetting(settingType)]
            return setting as T ?: settingType.getDefault()
        } catch (e: ClassCastException) {
            Logger.e(
                SmarthubSettingsMapCache::class.java,
                "Failed to cast SmartHubSetting as ${settingType.javaClass.simpleName}"
            )
            return settingType.getDefault()
        }
    }

    operator fun <T : SmarthubSetting> set(settingType: SettingType<T>, smarthubSetting: T) {
        val mapKeyForSetting = getMapKeyForSetting(settingType)
        settingMap[mapKeyForSetting] = smarthubSetting
    }

    fun <T : SmarthubSetting> clear(settingType: SettingType<T>) {
        val mapKeyForSetting = getMapKeyForSetting(settingType)
        settingMap.remove(mapKeyForSetting)
    }

    fun removeCurrentDomainEntries() {
        // Removes any entry whose key contains the current domain anywhere in its text, not only
        // as the prefix; the domain is read again for each entry.
        settingMap.entries.removeIf { it.key.contains(serviceProviderContext.currentDomain) }
    }

    private fun <T : SmarthubSetting> getMapKeyForSetting(settingType: SettingType<T>): String {
        return "${serviceProviderContext.currentDomain}|${settingType.settingKey}"
    }
}

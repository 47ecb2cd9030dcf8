/*
 * Contract for reading one typed setting: the SettingType's type parameter fixes which
 * SmarthubSetting subclass comes back, so callers need no cast.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.SmarthubSetting
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Typed settings from the settings service.
 */
interface SmarthubSettingsProvider {

    @Throws(DataProviderException::class)
    fun <T : SmarthubSetting> getSetting(settingType: SettingType<T>): T
}

/*
 * Persists each setting as a JSON file in a settings folder under the current domain's internal
 * cache directory, and records a one-minute expiration timestamp per setting key in the injected
 * shared preferences. Writing a setting stamps a new expiration, and clearing one removes both its
 * file and its timestamp. I/O and JSON failures are logged and wipe that setting's stored state; a
 * read then returns the type's default. Context, preferences and domain are looked up from the
 * injector on every call, so paths follow the domain current at call time.
 */
package coop.nisc.android.core.repository.smarthubsettings

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.SmarthubSetting
import coop.nisc.android.core.util.UtilFile
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/*
 * Data sources for SmartHub settings
 */
object SmarthubSettingsStorageCache {
    private const val SMARTHUB_SETTINGS_DIRECTORY_NAME = "smarthub_settings"

    // expiration for a cached setting in milliseconds.
    private const val SETTING_EXPIRATION_MS = 60 * 1_000L // 1 minute

    fun getAppContext(): Context = SmartHubToothpick.getInjector().getInstance(Context::class.java)
    fun getProviderPreferences(): SharedPreferences = SmartHubToothpick.getInjector().getInstance(SharedPreferences::class.java)
    fun getServiceProviderContext(): ServiceProviderContext = SmartHubToothpick.getInjector().getInstance(ServiceProviderContext::class.java)

    fun <T : SmarthubSetting> getSmarthubSettingData(settingType: SettingType<T>): T {
        // A missing file is created empty here, so a setting never written parses to null and
        // yields the default.
        val settingFile = getSettingFile(settingType)
        return try {
            val settingJson = settingFile.readText()
            Gson().fromJson(
                settingJson,
                settingType.typeToken
            ) as T? ?: settingType.getDefault()
        } catch (e: Exception) {
            handleException(e, settingType, "Read operation failed for ${settingType.javaClass.simpleName}")
            settingType.getDefault()
        }
    }

    fun <T : SmarthubSetting> setSmarthubSettingData(
        smarthubSetting: T,
        settingType: SettingType<T>
    ) {
        val settingFile = getSettingFile(settingType)
        try {
            val stringToWrite = Gson().toJson(smarthubSetting)
            settingFile.writeText(stringToWrite)
            // Stamped only after the file write succeeds; after an I/O or JSON failure, the
            // handler also removes the old timestamp.
            setSettingExpiration(settingType.settingKey)
        } catch (e: Exception) {
            handleException(e, settingType, "Write operation failed for ${settingType.javaClass.simpleName}")
        }
    }

    fun <T : SmarthubSetting> clear(settingType: SettingType<T>) {
        removeSettingPreference(settingType.settingKey)
        removeStoredSetting(settingType)
    }

    fun removeStoredDomainSettingCache() {
        getDomainSettingDir().deleteRecursively()
    }

    fun removeAllSettingsPreferences() {
        // Covers every type that SettingType lists, but removes only preference timestamps; the
        // files stay.
        for (settingType in SettingType.getSettingList()) {
            removeSettingPreference(settingType.settingKey)
        }
    }

    fun getSettingExpiration(settingKey: String): Long? {
        val expiration = getProviderPreferences()
            .getLong(settingKey, -1L)
        // -1 marks a missing key, and zero or negative values also read as absent, so callers
        // treat them as expired.
        return if (expiration > 0L) expiration else null
    }

    private fun setSettingExpiration(settingKey: String) {
        // A setting written at 1,000,000 ms expires at 1,060,000 ms.
        getProviderPreferences().edit()
            .putLong(settingKey, System.currentTimeMillis() + SETTING_EXPIRATION_MS)
            .apply()
    }

    private fun <T : SmarthubSetting> getSettingFile(settingType: SettingType<T>): File {
        val dir = getDomainSettingDir()
        val fileName = getSettingFileName(settingType)
        // The file name is the lowercased setting key plus ".json".
        val file = File("$dir/$fileName")
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    private fun getDomainSettingDir(): File {
        val domainCacheDir =
            UtilFile.getInternalDomainCacheDir(getAppContext(), getServiceProviderContext().currentDomain)
        val dir = File("$domainCacheDir/$SMARTHUB_SETTINGS_DIRECTORY_NAME")
        if (!dir.exists()) {
            // mkdir creates only this last folder, so the domain cache directory must already
            // exist for it to succeed.
            dir.mkdir()
        }
        return dir
    }

    private fun <T : SmarthubSetting> getSettingFileName(settingType: SettingType<T>): String {
        return "${settingType.settingKey.lowercase()}.json"
    }

    private fun <T : SmarthubSetting> removeStoredSetting(settingType: SettingType<T>) {
        // getSettingFile creates the file if it is missing, and it is then deleted.
        getSettingFile(settingType).delete()
    }

    private fun removeSettingPreference(settingKey: String) {
        getProviderPreferences()
            .edit()
            .remove(settingKey)
            .apply()
    }

    private fun <T : SmarthubSetting> handleException(
        e: Exception, settingType: SettingType<T>, errMsg: String
    ) {
        Logger.e(
            SmarthubSettingsStorageCache::class.java,
            errMsg,
            e
        )
        when (e) {
            is FileNotFoundException, is IOException, is JsonSyntaxException -> {
                clear(settingType)
            }
            else -> throw e
        }
        return
    }
}

/*
 * Wipes the session caches in one suspending call on the IO dispatcher. It clears program groups,
 * the current domain's settings map entries, the stored settings caches and preferences, and the
 * web view OAuth tokens.
 */
package coop.nisc.android.core.repository.appconfig

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.repository.oauth.ShwaWebViewOauthTokenStorage
import coop.nisc.android.core.repository.programmanagement.ProgramManagementInMemCache
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsMapCache
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsStorageCache
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * What the app cached during a session: program form groups, co-op settings and the web app's
 * login. Cleared when a new session starts.
 */
class ApplicationStateRepository @Inject constructor(
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    suspend fun clear() {
        // The removals touch storage, so they run on the IO dispatcher, and the caller resumes
        // only after all five finish.
        withContext(ioDispatcher) {
            ProgramManagementInMemCache.clearGroups()
            // Only the current domain's map entries are removed; other co-ops' entries stay.
            SmarthubSettingsMapCache.removeCurrentDomainEntries()
            SmarthubSettingsStorageCache.removeStoredDomainSettingCache()
            SmarthubSettingsStorageCache.removeAllSettingsPreferences()
            ShwaWebViewOauthTokenStorage.clear()
        }
    }
}

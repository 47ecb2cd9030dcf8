/*
 * Reads the crash reporting flag from the global preferences. It is false until written, and the
 * key is public for writers.
 */
package coop.nisc.android.core.repository.appconfig

import coop.nisc.android.core.preference.PreferenceManager
import javax.inject.Inject

/**
 * The app-wide configuration the service sends (GET /appConfiguration), kept in the global
 * preferences so it holds across co-ops.
 */
class AppConfigurationStorage @Inject constructor(
    private val preferenceManager: PreferenceManager
) {

    fun getCrashReportingEnabled(): Boolean =
        preferenceManager.globalPreferences.getBoolean(CRASH_REPORTING_ENABLED_KEY, false)

    companion object {
        const val CRASH_REPORTING_ENABLED_KEY = "crashReportingEnabled"
    }
}

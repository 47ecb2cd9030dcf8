/*
 * Decides admin mode through UtilAuth from the current co-op's preferences, so the answer follows
 * whichever co-op is current.
 */
package coop.nisc.android.core.repository.authsource

import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.util.UtilAuth
import javax.inject.Inject

/**
 * Tells which login the app runs under: the member's own, or the support (admin) login.
 */
class AuthSourceRepository @Inject constructor(
    private val preferenceManager: PreferenceManager
) {

    fun isAppRunningInAdminMode(): Boolean = UtilAuth.isAdminMode(preferenceManager.providerPreferences)
}

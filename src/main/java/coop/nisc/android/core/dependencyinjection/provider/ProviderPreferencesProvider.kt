/*
 * Each injection calls PreferenceManager.providerPreferences anew; an object injected earlier
 * keeps the instance returned then, so only later injections reflect a change of co-op.
 */
package coop.nisc.android.core.dependencyinjection.provider

import android.content.SharedPreferences
import coop.nisc.android.core.preference.PreferenceManager
import javax.inject.Inject
import javax.inject.Provider

/** The current co-op's preferences, looked up again on every get so a change of co-op is followed. */
class ProviderPreferencesProvider @Inject constructor(
    private val preferenceManager: PreferenceManager,
) : Provider<SharedPreferences> {

    override fun get(): SharedPreferences = preferenceManager.providerPreferences
}

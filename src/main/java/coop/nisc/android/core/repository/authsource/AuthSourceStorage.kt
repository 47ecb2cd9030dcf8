package coop.nisc.android.core.repository.authsource

import android.content.SharedPreferences
import coop.nisc.android.core.dependencyinjection.provider.ProviderPreferencesProvider
import javax.inject.Inject

/**
 * Persists the auth source in the provider preferences.
 */
class AuthSourceStorage @Inject constructor(
    private val preferencesProvider: ProviderPreferencesProvider
) {

    /**
     * Re-fetched on every access, so a change of provider preferences is picked up on the next
     * call.
     */
    private val providerPreferences: SharedPreferences
        get() = preferencesProvider.get()

    /** Stored auth source, or null when unset. */
    fun getAuthSource(): String? {
        return providerPreferences.getString("auth_source", null)
    }

    /** Saves [value]; null removes the stored value. */
    fun setAuthSource(value: String?) {
        // apply writes asynchronously; the in-memory value is visible immediately, but disk
        // persistence may lag.
        if (value != null) providerPreferences.edit().putString("auth_source", value).apply()
        else clear()
    }

    /** Clears the stored auth source. */
    fun clear() {
        providerPreferences.edit().remove("auth_source").apply()
    }
}

/*
 * Builds the current UserIdentity from the provider preferences on the IO dispatcher, and removes
 * the stored emails on sign-out.
 */
package coop.nisc.android.core.repository.user

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.pojo.authentication.UserIdentity
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.util.UtilAuth
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The signed-in user, read from the provider preferences the login fills: "email", and
 * "secondaryEmail" for an additional user. The support (admin) login is one fixed user.
 */
class UserIdentityRepository @Inject constructor(
    private val preferenceManager: PreferenceManager,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    suspend fun getCurrentUserOrNull(): UserIdentity? = withContext(ioDispatcher) {
        val preferences = preferenceManager.providerPreferences
        // Empty strings count as missing, so a stored "" behaves like an absent key.
        val email = preferences.getString(EMAIL_KEY, null)?.takeIf { it.isNotEmpty() }
        val secondaryEmail = preferences.getString(SECONDARY_EMAIL_KEY, null)?.takeIf { it.isNotEmpty() }
        when {
            // Admin mode is checked first and wins even without an email, e.g. no email gives
            // UserIdentity("", true). Otherwise, email "a@b" with secondary "" gives
            // UserIdentity("a@b", null), and no email gives null.
            UtilAuth.isAdminMode(preferences) -> UserIdentity(email ?: "", true)
            email != null -> UserIdentity(email, secondaryEmail)
            else -> null
        }
    }

    suspend fun clearCurrentUser() {
        withContext(ioDispatcher) {
            // Both keys are removed in one edit, so they disappear together.
            preferenceManager.providerPreferences.edit().remove(EMAIL_KEY).remove(SECONDARY_EMAIL_KEY).apply()
        }
    }

    companion object {
        private const val EMAIL_KEY = "email"
        private const val SECONDARY_EMAIL_KEY = "secondaryEmail"
    }
}

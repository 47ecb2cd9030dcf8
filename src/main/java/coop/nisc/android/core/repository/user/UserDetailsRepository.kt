/*
 * Owns the key of the stored user details and removes that entry on the IO dispatcher; the details
 * are written and read elsewhere through USER_DETAILS_KEY.
 */
package coop.nisc.android.core.repository.user

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.preference.PreferenceManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The signed-in user's details (paper bills, member numbers), kept as JSON in the provider
 * preference "userDetails"; cleared when a new session starts.
 */
class UserDetailsRepository @Inject constructor(
    private val preferenceManager: PreferenceManager,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    suspend fun clear() {
        withContext(ioDispatcher) {
            // apply returns at once, so the removal is visible in memory right away and reaches
            // disk later.
            preferenceManager.providerPreferences.edit().remove(USER_DETAILS_KEY).apply()
        }
    }

    companion object {
        const val USER_DETAILS_KEY = "userDetails"
    }
}

package coop.nisc.android.core.repository.user

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.preference.PreferenceManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The signed-in user, kept in the provider preference "user" that the secured clients also read.
 */
class UserIdentityRepository @Inject constructor(
    private val preferenceManager: PreferenceManager,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    suspend fun getCurrentUserOrNull(): UserIdentity? = withContext(ioDispatcher) {
        preferenceManager.providerPreferences.getString(USER_KEY, null)
            ?.takeIf { it.isNotEmpty() }
            ?.let { UserIdentity(it) }
    }

    suspend fun clearCurrentUser() {
        withContext(ioDispatcher) {
            preferenceManager.providerPreferences.edit().remove(USER_KEY).apply()
        }
    }

    companion object {
        private const val USER_KEY = "user"
    }
}

/*
 * Resolves the signed-in user's registered email and passes it to UserProfileManager on the IO
 * dispatcher.
 */
package coop.nisc.android.core.repository.user

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.pojo.userprofile.UserProfileManager
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Loads the signed-in user's profile when a session starts; [UserProfileManager] keeps it.
 */
class UserProfileRepository @Inject constructor(
    private val userProfileManager: UserProfileManager,
    private val userIdentityRepository: UserIdentityRepository,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    @Throws(DataProviderException::class)
    suspend fun loadUserProfile() {
        // getCurrentUserOrNull switches dispatcher itself. A missing identity or a null registered
        // email stops here with code 403, before UserProfileManager is ever called.
        val email = userIdentityRepository.getCurrentUserOrNull()?.registeredEmail
            ?: throw DataProviderException("No user is signed in", 403)
        withContext(ioDispatcher) { userProfileManager.initUserProfile(email) }
    }
}

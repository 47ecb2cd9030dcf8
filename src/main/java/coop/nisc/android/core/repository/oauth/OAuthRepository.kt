/*
 * Hands out OAuth access tokens, refreshing them first when they are missing or within twenty
 * seconds of expiry. Each storage call goes to either the admin-mode storage or the user storage,
 * depending on authSourceRepository at that moment. The user id comes from the current user, or is
 * an empty string when there is none. A refresh reads the stored session and asks the matching
 * provider for new tokens, then either saves the result or clears the session; connectivity
 * failures propagate to the caller. Login paths write to a fixed storage: saveOAuthData to the
 * user storage and initNiscSupportAuthorization to the admin-mode storage.
 */
package coop.nisc.android.core.repository.oauth

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.repository.authsource.AuthSourceRepository
import coop.nisc.android.core.repository.user.UserIdentityRepository
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.provider.NiscSupportLoginProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.OAuthData
import coop.nisc.android.core.server.response.OAuthLoginResponse
import coop.nisc.android.core.util.UtilDate

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class OAuthRepository @Inject constructor(
    private val oAuthProvider: AccountProvider,
    private val niscSupportLoginProvider: NiscSupportLoginProvider,
    private val userIdentityRepository: UserIdentityRepository,
    private val authSourceRepository: AuthSourceRepository,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    companion object {
        private const val TWENTY_SECONDS_IN_MILLIS = 20000
        /**
         * Held in the companion object, so all repository instances share one lock and only one
         * check-and-refresh runs at a time.
         */
        private val oAuthTokenLock = Object()
    }

    private val oauthStorage: OAuthStorage
        get() = if (authSourceRepository.isAppRunningInAdminMode()) {
            NiscSupportOAuthStorage
        } else {
            UserOAuthStorage
        }

    private val currentUserId: String
        get() = runBlocking {
            userIdentityRepository.getCurrentUserOrNull()?.userId ?: ""
        }

    fun getOAuthToken(): String? {
        synchronized(oAuthTokenLock) {
            if (isNewTokenNeeded()) {
                updateToken()
            }
        }
        // Read outside the lock, after any refresh has already been written to storage.
        return oauthStorage.getOAuthToken(currentUserId)
    }

    fun saveOAuthData(oAuthLoginResponse: OAuthLoginResponse) {
        UserOAuthStorage.setOAuthData(OAuthData(oAuthLoginResponse), currentUserId)
    }

    fun logout() {
        oauthStorage.clearOAuthData()
    }

    suspend fun initNiscSupportAuthorization(authCode: String) {
        withContext(ioDispatcher) {
            val oAuthData = niscSupportLoginProvider.getNiscSupportLoginTokens(authCode)
            NiscSupportOAuthStorage.setOAuthData(
                oAuthData = OAuthData(oAuthData),
                userId = currentUserId
            )
        }
    }

    private fun isNewTokenNeeded(): Boolean {
        val tokenExpiration = getTokenExpirationMillis()
        // Example: a stored expiry of 1,000 seconds becomes 1,000,000 ms. At a current time of
        // 985,000 ms the limit is 1,005,000, so the token is refreshed 15 seconds before it
        // expires.
        return tokenExpiration == null || tokenExpiration <= System.currentTimeMillis() + TWENTY_SECONDS_IN_MILLIS
    }

    private fun getTokenExpirationMillis(): Long? {
        oauthStorage.getOAuthTokenExpiration()?.let {
            return UtilDate.secondsToMilliseconds(it)
        }
        return null
    }

    private fun updateToken() {
        // With no readable stored session nothing is refreshed, and getOAuthToken then returns
        // whatever storage holds.
        oauthStorage.getOAuthData(currentUserId)?.let { oauthData ->
            val newLoginResponse = refreshOAuthToken(oauthData)
            if (newLoginResponse != null) {
                addMissingFieldsIfUserLogin(newLoginResponse)
                // Saves newLoginResponse, which addMissingFieldsIfUserLogin has already changed in
                // place.
                oauthStorage.setOAuthData(newLoginResponse, currentUserId)
            } else {
                // A refresh that failed for a reason other than connectivity ends the stored
                // session.
                oauthStorage.clearOAuthData()
            }
        }
    }

    private fun refreshOAuthToken(oldOAuthData: OAuthData): OAuthData? {
        if (authSourceRepository.isAppRunningInAdminMode()) {
            // Admin mode refreshes with the refresh token, and a session without one gives null,
            // which clears it; user mode sends the current access token instead.
            return oldOAuthData.refreshToken?.let {  refreshNiscSupportLoginOAuthToken(it) }
        }

        return refreshUserOAuthToken(oldOAuthData.accessToken)
    }

    private fun refreshUserOAuthToken(token: String): OAuthData? {
        try {
            val refreshResult = oAuthProvider.oAuthRefreshToken(token)
            return OAuthData(refreshResult)
        } catch (e: DataProviderException) {
            // Codes accepted by isConnectivityIssueCode are rethrown, so a network outage does not
            // wipe the session; any other DataProviderException falls through to null.
            if(isConnectivityIssueCode(e.resultCode)) {
                throw e
            }
        }
        return null
    }

    private fun refreshNiscSupportLoginOAuthToken(refreshToken: String): OAuthData? {
        try {
            val refreshResult = niscSupportLoginProvider.refreshNiscSupportLoginToken(refreshToken)
            return OAuthData(refreshResult)
        } catch (e: DataProviderException) {
            if(isConnectivityIssueCode(e.resultCode)) {
                throw e
            }
        }
        return null
    }

    /**
     * Only when the current storage is UserOAuthStorage and it holds a login response, a blank
     * username or primaryUsername in the new response is filled from the stored one.
     */
    private fun addMissingFieldsIfUserLogin(newOAuthData: OAuthData): OAuthData {
        (oauthStorage as? UserOAuthStorage)?.userOAuthLoginResponse?.let { storedOAuthData ->
            newOAuthData.oAuthLoginResponse?.apply {
                if (username.isNullOrEmpty()) {
                    username = storedOAuthData.username
                }

                if (primaryUsername.isNullOrEmpty()) {
                    primaryUsername = storedOAuthData.primaryUsername
                }
            }
        }

        return newOAuthData
    }
}

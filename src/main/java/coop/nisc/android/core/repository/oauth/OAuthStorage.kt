/*
 * Contract for saving, reading and clearing one login's access token, its expiration and related
 * OAuth data, keyed by user id.
 */
package coop.nisc.android.core.repository.oauth

import coop.nisc.android.core.server.response.OAuthData

/**
 * Where one kind of login keeps its tokens; expirations are in epoch seconds.
 */
interface OAuthStorage {

    fun getOAuthToken(userId: String): String?

    fun getOAuthTokenExpiration(): Long?

    fun getOAuthData(userId: String): OAuthData?

    fun setOAuthData(oAuthData: OAuthData, userId: String)

    fun clearOAuthData()
}

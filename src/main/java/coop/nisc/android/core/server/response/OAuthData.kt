/*
 * Normalizes three kinds of token reply into one stored form, with each secondary constructor
 * mapping one reply type.
 */
package coop.nisc.android.core.server.response

/**
 * Tokens as stored: expiration in epoch seconds; oAuthLoginResponse is kept for user logins.
 */
data class OAuthData(
    val accessToken: String,
    val expiration: Long,
    val refreshToken: String?,
    val oAuthLoginResponse: OAuthLoginResponse?
) {
    constructor(response: OAuthLoginResponse) :
        this(response.authorizationToken ?: "", response.expiration, null, response)

    /**
     * Stores no refresh token and rebuilds an OAuthLoginResponse from only the new token and
     * expiration.
     */
    constructor(response: OAuthRefreshResponse) :
        this(response.authorizationToken, response.expiration, null, OAuthLoginResponse(response.authorizationToken, response.expiration))

    /**
     * Turns a relative expiresIn into absolute epoch seconds: if now is 1,000,000 s and expiresIn
     * is 3600, expiration is 1,003,600.
     */
    constructor(response: NiscSupportLoginTokenResponse) :
        this(response.accessToken, System.currentTimeMillis() / 1000 + response.expiresIn, response.refreshToken, null)
}

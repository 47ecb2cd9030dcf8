/*
 * Declares the server calls that sign a member in and keep the session's token current. Every
 * result type is non-null, so any failure arrives as DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.two_factor_auth.AuthenticationRequest
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.LoginResponse
import coop.nisc.android.core.server.response.OAuthLoginResponse
import coop.nisc.android.core.server.response.OAuthRefreshResponse

/**
 * Member login and its token.
 */
interface AccountProvider {

    /**
     * twoFactorCode may be null when no second-factor code is sent, and rememberDevice travels
     * with the same login.
     */
    @Throws(DataProviderException::class)
    fun oAuthLogin(username: String, password: String, twoFactorCode: String?, rememberDevice: Boolean): OAuthLoginResponse

    /**
     * Everything for this login comes inside the AuthenticationRequest, and it returns
     * LoginResponse rather than an OAuth response type.
     */
    @Throws(DataProviderException::class)
    fun basicAuthLogin(authenticationRequest: AuthenticationRequest): LoginResponse

    /** Trades a still valid access token for a new one; the old one stops working. */
    @Throws(DataProviderException::class)
    fun oAuthRefreshToken(authorizationToken: String?): OAuthRefreshResponse
}

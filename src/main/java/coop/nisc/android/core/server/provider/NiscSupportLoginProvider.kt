/*
 * Declares the token calls of the support login. Both return the same token response type and fail
 * with DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.NiscSupportLoginTokenResponse

/**
 * Token grants of the support (admin) login.
 */
interface NiscSupportLoginProvider {

    /**
     * Takes an authorization code.
     */
    @Throws(DataProviderException::class)
    fun getNiscSupportLoginTokens(authCode: String): NiscSupportLoginTokenResponse

    /**
     * Takes a refresh token and returns the same response type as the first grant.
     */
    @Throws(DataProviderException::class)
    fun refreshNiscSupportLoginToken(refreshToken: String): NiscSupportLoginTokenResponse
}

/*
 * Performs a basic-auth login by handing the authentication request to the account provider and
 * returning its response unchanged; errors are not caught here.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.pojo.two_factor_auth.AuthenticationRequest
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.response.LoginResponse

import javax.inject.Inject

class RegistrationLoginModel @Inject constructor(
    val accountProvider: AccountProvider
) {
    fun login(
        authenticationRequest: AuthenticationRequest
    ): LoginResponse {
        return accountProvider.basicAuthLogin(authenticationRequest)
    }
}

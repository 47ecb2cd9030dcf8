package coop.nisc.android.core.pojo.two_factor_auth

/**
 * A login with username and password, and the two-factor code when one was asked for.
 */
data class AuthenticationRequest(
    val username: String,
    val password: String,
    val twoFactorCode: String? = null
)

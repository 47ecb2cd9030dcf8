package coop.nisc.android.core.server.response

/**
 * Result of a basic-auth login; status is one of [LoginResponseStatuses].
 */
data class LoginResponse(
    val status: String? = null,
    val twoFactorMessage: String? = null
)

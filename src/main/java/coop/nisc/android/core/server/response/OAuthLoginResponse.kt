package coop.nisc.android.core.server.response

/**
 * Result of an OAuth login; expiration is in epoch seconds. The raw JSON is also kept for the
 * member web app.
 */
data class OAuthLoginResponse(
    val authorizationToken: String? = null,
    val expiration: Long = 0L,
    var username: String? = null,
    var primaryUsername: String? = null
)

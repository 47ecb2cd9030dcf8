package coop.nisc.android.core.smarthubwifi.pojo

/** Exchanges a non-member's refresh token for a new access token. */
data class NonMemberRefreshPayload(
    val refreshToken: String,
)

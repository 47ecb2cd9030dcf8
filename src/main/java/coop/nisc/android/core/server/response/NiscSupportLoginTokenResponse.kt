package coop.nisc.android.core.server.response

import com.google.gson.annotations.SerializedName

/**
 * The authserver's token grant; expiresIn is in seconds from now.
 */
data class NiscSupportLoginTokenResponse(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("expires_in") val expiresIn: Long
)

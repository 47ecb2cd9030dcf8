/*
 * Parcelable holder for an access token and an optional refresh token.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class AccessToken(val accessToken: String, val refreshToken: String?) : Parcelable

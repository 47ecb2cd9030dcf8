/*
 * Parcelable record of an additional user's username, name, suspension and two-factor status.
 */
package coop.nisc.android.core.pojo.account

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class AdditionalUser(
    val username: String = "",
    val name: String = "",
    val suspended: Boolean = false,
    var hasTwoFactor: Boolean = false
) : Parcelable

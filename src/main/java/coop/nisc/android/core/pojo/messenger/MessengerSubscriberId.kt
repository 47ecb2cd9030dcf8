package coop.nisc.android.core.pojo.messenger

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Identifies a messaging subscriber: the user's login id and the coop domain.
 */
@Parcelize
data class MessengerSubscriberId(
    val smarthubID: String? = null,
    val memberDomain: String? = null
) : Parcelable

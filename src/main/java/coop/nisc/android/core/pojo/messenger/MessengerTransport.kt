package coop.nisc.android.core.pojo.messenger

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A delivery address (email or phone number) and how messages reach it.
 */
@Parcelize
data class MessengerTransport(
    val type: MessengerTransportType,
    val address: String
) : Parcelable

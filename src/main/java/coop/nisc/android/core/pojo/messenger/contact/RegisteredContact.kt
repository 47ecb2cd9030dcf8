/*
 * Wraps one transport with an optional subscriber and status, and exposes the transport's type
 * directly for callers that only need the channel.
 */
package coop.nisc.android.core.pojo.messenger.contact

import android.os.Parcelable
import coop.nisc.android.core.pojo.messenger.MessengerSubscriberId
import coop.nisc.android.core.pojo.messenger.MessengerTransport
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A contact address registered for the subscriber, with its activation state.
 */
@Parcelize
data class RegisteredContact(
    val subscriberId: MessengerSubscriberId? = null,
    val transport: MessengerTransport,
    val registeredContactStatus: RegisteredContactStatus? = null
) : Parcelable {
    /**
     * A getter over transport, so parcels carry nothing extra and the value always matches
     * transport.type.
     */
    @IgnoredOnParcel
    val transportType: MessengerTransportType
        get() = transport.type
}

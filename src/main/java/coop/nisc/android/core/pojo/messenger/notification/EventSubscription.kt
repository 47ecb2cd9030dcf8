/*
 * Holds one event subscription: the event name, the transport, opt-in, match and required flags,
 * and an optional subscriber id and filter. The subscriber id and the transport are written as
 * nested Parcelables along with their class information. The filter is written inline behind its
 * own flag. It is not a data class, so two instances are equal only when they are the same object.
 */
package coop.nisc.android.core.pojo.messenger.notification

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.pojo.messenger.MessengerSubscriberId
import coop.nisc.android.core.pojo.messenger.MessengerTransport

class EventSubscription(
    val subscriberId: MessengerSubscriberId? = null,
    val eventName: String,
    val optedIn: Boolean,
    val mustMatchSubscriberId: Boolean,
    val transport: MessengerTransport,
    val subscriptionId: String,
    val filter: EventFilter? = null,
    val required: Boolean = false
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(EventSubscription::class.java.classLoader),
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readParcelable(EventSubscription::class.java.classLoader)!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else EventFilter(parcel),
        parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(subscriberId, flags)
        parcel.writeString(eventName)
        parcel.writeInt(if (optedIn) 1 else 0)
        parcel.writeInt(if (mustMatchSubscriberId) 1 else 0)
        parcel.writeParcelable(transport, flags)
        parcel.writeString(subscriptionId)
        
        if (filter == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            filter.writeToParcel(parcel, flags)
        }
        
        parcel.writeInt(if (required) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<EventSubscription> {
        override fun createFromParcel(parcel: Parcel): EventSubscription {
            return EventSubscription(parcel)
        }

        override fun newArray(size: Int): Array<EventSubscription?> {
            return arrayOfNulls(size)
        }
    }
}

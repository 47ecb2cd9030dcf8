/*
 * Describes one subscription to an event category, with optional contact ids, account number and
 * transport type, and moves it through a Parcel. The three ids go first as strings, then the
 * contact set, the account number and the transport. The set and the transport each sit behind an
 * int flag so that null survives the trip. The constructor must read in exactly the order
 * writeToParcel writes.
 */
package coop.nisc.android.core.pojo.messenger.notification

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.pojo.messenger.MessengerTransportType

data class EventCategorySubscription(
    val subscriberId: String? = null,
    val categoryId: String? = null,
    val id: String? = null,
    var contactIds: MutableSet<String>? = null,
    var accountNumber: String? = null,
    val messengerTransportType: MessengerTransportType? = null
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0)
            null
        else
            parcel.readInt().let { size ->
                mutableSetOf<String>().apply {
                    repeat(size) {
                        add(parcel.readString()!!)
                    }
                }
            },
        parcel.readString(),
        if (parcel.readInt() == 0) null else MessengerTransportType.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subscriberId)
        parcel.writeString(categoryId)
        parcel.writeString(id)
        
        if (contactIds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            contactIds!!.let { set ->
                parcel.writeInt(set.size)
                set.forEach { 
                    parcel.writeString(it)
                }
            }
        }
        
        parcel.writeString(accountNumber)
        
        if (messengerTransportType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(messengerTransportType.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EventCategorySubscription> {
        override fun createFromParcel(parcel: Parcel): EventCategorySubscription {
            return EventCategorySubscription(parcel)
        }

        override fun newArray(size: Int): Array<EventCategorySubscription?> {
            return arrayOfNulls(size)
        }
    }
}

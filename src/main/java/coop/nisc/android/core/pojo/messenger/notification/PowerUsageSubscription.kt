/*
 * Records what one power usage subscription covers: the source event subscription, its contact,
 * the matched account numbers and meter ids, its transport and four threshold strings, plus
 * whether it applies to all accounts. PowerUsageNotification creates these and fills the mutable
 * lists and fields while walking a filter tree. The Parcel constructor must read the fields in the
 * exact order writeToParcel writes them.
 */
package coop.nisc.android.core.pojo.messenger.notification

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.messenger.MessengerTransportType

class PowerUsageSubscription(
    val currentSubscription: EventSubscription,
    val contactId: String,
    val accountNumbers: MutableList<String> = mutableListOf(),
    val meterBaseIds: MutableList<String> = mutableListOf(),
    var transportType: MessengerTransportType? = null,
    var hourlyHighThreshold: String? = null,
    var hourlyLowThreshold: String? = null,
    var dailyHighThreshold: String? = null,
    var dailyLowThreshold: String? = null,
    var acceptAllNode: Boolean = false
) : Parcelable {
    /**
     * The event subscription is written inline through its own writeToParcel, with no class name,
     * so it is read back by calling its CREATOR directly. The non-null assertions rely on
     * contactId and both lists always being written as non-null.
     */
    constructor(parcel: Parcel) : this(
        currentSubscription = EventSubscription.CREATOR.createFromParcel(parcel),
        contactId = parcel.readString()!!,
        accountNumbers = parcel.createStringArrayList()!!,
        meterBaseIds = parcel.createStringArrayList()!!,
        transportType = if (parcel.readInt() == 0) null else MessengerTransportType.valueOf(parcel.readString()!!),
        hourlyHighThreshold = parcel.readString(),
        hourlyLowThreshold = parcel.readString(),
        dailyHighThreshold = parcel.readString(),
        dailyLowThreshold = parcel.readString(),
        acceptAllNode = parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        currentSubscription.writeToParcel(parcel, flags)
        parcel.writeString(contactId)
        parcel.writeStringList(accountNumbers)
        parcel.writeStringList(meterBaseIds)
        // The transport is a 1 flag followed by the enum name, or a single 0 for null. The reader
        // rebuilds it with valueOf, which throws for a name that MessengerTransportType does not
        // define.
        transportType?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)
        parcel.writeString(hourlyHighThreshold)
        parcel.writeString(hourlyLowThreshold)
        parcel.writeString(dailyHighThreshold)
        parcel.writeString(dailyLowThreshold)
        parcel.writeInt(if (acceptAllNode) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PowerUsageSubscription> {
        override fun createFromParcel(parcel: Parcel): PowerUsageSubscription {
            return PowerUsageSubscription(parcel)
        }

        override fun newArray(size: Int): Array<PowerUsageSubscription?> {
            return arrayOfNulls(size)
        }
    }
}

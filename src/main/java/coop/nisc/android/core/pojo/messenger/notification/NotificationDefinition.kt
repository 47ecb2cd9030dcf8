/*
 * Carries one event's notification definition across an Android Parcel. writeToParcel and
 * Creator.createFromParcel must stay in lockstep. Each nullable list, enum, Boolean and map is
 * preceded by an int flag, 0 for null and 1 for present, and lists and maps also carry their size
 * before their items. Strings go through writeString/readString, which handle null themselves,
 * while enums travel by name and are rebuilt with valueOf. A change to field order or encoding on
 * one side must be mirrored on the other, or every later read is misaligned.
 */
package coop.nisc.android.core.pojo.messenger.notification

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.messenger.MessengerTransportType

/**
 * Object representing a notification definition
 */
class NotificationDefinition(val notificationType: String?,
                             val notificationDisplayName: String?,
                             val messageParameters: List<NotificationParameterDefinition>?,
                             val notificationParameters: List<NotificationParameterDefinition>?,
                             val notificationDescription: String?,
                             val notificationHelp: String?,
                             val messengerEventType: MessengerEventType?,
                             val eventCategoryId: String?,
                             val required: Boolean?,
                             val disabledTransports: List<MessengerTransportType>?,
                             val anyRequired: Boolean?,
                             val transportTypeSettings: Map<MessengerTransportType, SubscriptionType>?,
                             val eventGroup: EventGroup?) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of writes below is the contract createFromParcel reads back in.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(notificationType)
        out.writeString(notificationDisplayName)

        // Layout: null writes [0]; two items write [1, 2] and then each item through its own
        // writeToParcel.
        if (messageParameters == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(messageParameters.size)
            for (definition in messageParameters) {
                definition.writeToParcel(out, flags)
            }
        }

        // Same flag, size and items layout as messageParameters.
        if (notificationParameters == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(notificationParameters.size)
            for (definition in notificationParameters) {
                definition.writeToParcel(out, flags)
            }
        }

        out.writeString(notificationDescription)
        out.writeString(notificationHelp)

        // Written by constant name, because the reader rebuilds it with valueOf.
        if (messengerEventType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(messengerEventType.name)
        }

        out.writeString(eventCategoryId)

        // A Boolean takes two ints: null is [0], false is [1, 0], true is [1, 1].
        if (required == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (required) 1 else 0)
        }

        // After the flag and count, each transport is written as its constant name.
        if (disabledTransports == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(disabledTransports.size)
            for (disabledTransport in disabledTransports) {
                out.writeString(disabledTransport.name)
            }
        }

        if (anyRequired == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (anyRequired) 1 else 0)
        }

        // Key then value per entry, in the map's iteration order; {EMAIL: DISABLE} writes ints 1,
        // 1 and then the strings "EMAIL", "DISABLE".
        if (transportTypeSettings == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(transportTypeSettings.size)
            // loop through the transportTypeSettings and write them into the output one-by-one, we
            // can assume that they are the correct type
            for (entry in transportTypeSettings) {
                out.writeString(entry.key.name)
                out.writeString(entry.value.name)
            }
        }

        // Same flag-then-name layout as messengerEventType.
        if (eventGroup == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(eventGroup.name)
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; skipping one read shifts
     * every later field.
     */
    class Creator : Parcelable.Creator<NotificationDefinition> {
        override fun createFromParcel(parcel: Parcel): NotificationDefinition {
            val notificationType = parcel.readString()
            val notificationDisplayName = parcel.readString()

            var messageParameters: ArrayList<NotificationParameterDefinition>? = null
            // check to see if the list had any items in it before
            if (parcel.readInt() != 0) {
                // get the number of items in the list
                val size = parcel.readInt()
                // create the list
                messageParameters = ArrayList(size)
                // retrieve and add each list item into the array list
                for (i in 0 until size) {
                    // Delegates to the item's CREATOR, which has to consume exactly what the
                    // item's writeToParcel wrote.
                    val notificationParameterDefinition = NotificationParameterDefinition.CREATOR.createFromParcel(parcel)
                    messageParameters.add(notificationParameterDefinition)
                }
            }


            var notificationParameters: ArrayList<NotificationParameterDefinition>? = null
            // check to see if the list had any items in it before
            if (parcel.readInt() != 0) {
                // get the number of items in the list
                val size = parcel.readInt()
                // create the list
                notificationParameters = ArrayList(size)
                // retrieve and add each list item into the array list
                for (i in 0 until size) {
                    val notificationParameterDefinition = NotificationParameterDefinition.CREATOR.createFromParcel(parcel)
                    notificationParameters.add(notificationParameterDefinition)
                }
            }


            val notificationDescription = parcel.readString()
            val notificationHelp = parcel.readString()

            var messengerEventType: MessengerEventType? = null
            if (parcel.readInt() != 0) {
                // A set flag means a name follows, so the cast holds for parcels from
                // writeToParcel; valueOf throws IllegalArgumentException for a name that is not a
                // constant.
                messengerEventType = MessengerEventType.valueOf(parcel.readString() as String)
            }

            val eventCategoryId = parcel.readString()

            var required: Boolean? = null
            if (parcel.readInt() != 0) {
                // Any nonzero int is read as true.
                required = if (parcel.readInt() != 0) true else false
            }


            // get the disabled transports
            var disabledTransports: ArrayList<MessengerTransportType>? = null
            // read an int to tell us if there was a disabled transports list at all
            if (parcel.readInt() != 0) {
                // get the number of items in the list
                val size = parcel.readInt()
                // create the list
                disabledTransports = ArrayList(size)
                // retrieve and add each list item into the array list
                for (i in 0 until size) {
                    val disabledTransport = MessengerTransportType.valueOf(parcel.readString() as String)
                    disabledTransports.add(disabledTransport)
                }
            }

            var anyRequired: Boolean? = null
            if (parcel.readInt() != 0) {
                anyRequired = if (parcel.readInt() != 0) true else false
            }

            //Get the transport type settings
            var transportTypeSettings: LinkedHashMap<MessengerTransportType, SubscriptionType>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // A LinkedHashMap keeps the entries in the order they were written, matching the
                // writer's iteration order.
                transportTypeSettings = LinkedHashMap(size)
                for (i in 0 until size) {
                    val transportType = MessengerTransportType.valueOf(parcel.readString() as String)
                    val value = SubscriptionType.valueOf(parcel.readString() as String)
                    transportTypeSettings[transportType] = value
                }
            }

            var eventGroup: EventGroup? = null
            if (parcel.readInt() != 0) {
                eventGroup = EventGroup.valueOf(parcel.readString() as String)
            }

            // The arguments are positional and follow the constructor's parameter order.
            return NotificationDefinition(
                    notificationType,
                    notificationDisplayName,
                    messageParameters,
                    notificationParameters,
                    notificationDescription,
                    notificationHelp,
                    messengerEventType,
                    eventCategoryId,
                    required,
                    disabledTransports,
                    anyRequired,
                    transportTypeSettings,
                    eventGroup)
        }

        /**
         * Parcelable.Creator requires this; it returns an array filled with nulls.
         */
        override fun newArray(size: Int): Array<NotificationDefinition?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<NotificationDefinition> = Creator()
    }
}

/*
 * Holds a category's subscription rules: whether one subscription is required, and a map from each
 * transport type to its subscription type. writeToParcel writes the flag as an int, then the map
 * size, then each key and value by enum name. The Parcel constructor reads them back in the same
 * order, and CREATOR calls it.
 */
package coop.nisc.android.core.pojo.messenger.notification

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.pojo.messenger.MessengerTransportType

data class CategorySubscriptionSettings(
    val oneSubscriptionRequired: Boolean,
    val transportTypeToSubscriptionType: Map<MessengerTransportType, SubscriptionType>
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt().let { size ->
            mutableMapOf<MessengerTransportType, SubscriptionType>().apply {
                repeat(size) {
                    // Each entry is two strings, key then value. A name that is not in its enum at
                    // read time makes valueOf throw.
                    put(MessengerTransportType.valueOf(parcel.readString()!!), SubscriptionType.valueOf(parcel.readString()!!))
                }
            }
        })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (oneSubscriptionRequired) 1 else 0)
        
        transportTypeToSubscriptionType.let { map ->
            parcel.writeInt(map.size)
            map.forEach { (k, v) -> 
                parcel.writeString(k.name)
                parcel.writeString(v.name)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CategorySubscriptionSettings> {
        override fun createFromParcel(parcel: Parcel): CategorySubscriptionSettings {
            return CategorySubscriptionSettings(parcel)
        }

        override fun newArray(size: Int): Array<CategorySubscriptionSettings?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Pairs a provider string with an integer priority in a mutable data class and parcels both in
 * order.
 */
package coop.nisc.android.core.pojo.bill

import android.os.Parcel
import android.os.Parcelable

/**
 * Equality and hashCode use both var fields, so changing one after the entry is used as a set
 * element or map key breaks lookups.
 */
data class ProviderPriorityEntry(var provider: String, var priority: Int) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(provider)
        parcel.writeInt(priority)
    }

    companion object CREATOR : Parcelable.Creator<ProviderPriorityEntry> {
        override fun createFromParcel(parcel: Parcel): ProviderPriorityEntry {
            // Reads the provider and then the priority, and a null provider throws.
            return ProviderPriorityEntry(parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<ProviderPriorityEntry?> {
            return arrayOfNulls(size)
        }
    }
}

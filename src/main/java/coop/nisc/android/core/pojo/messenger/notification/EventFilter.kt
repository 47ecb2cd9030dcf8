/*
 * Wraps the optional root of a filter tree and parcels it behind an int flag: 0 means no root, and
 * 1 is followed by the root written inline.
 */
package coop.nisc.android.core.pojo.messenger.notification

import android.os.Parcel
import android.os.Parcelable

data class EventFilter(val rootNode: EventFilterChildren?): Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else EventFilterChildren(parcel))

    override fun writeToParcel(parcel: Parcel, fl: Int) {
        if (rootNode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The root is written with no type marker, so the reader must call the
            // EventFilterChildren Parcel constructor directly, as the constructor above does.
            rootNode.writeToParcel(parcel, fl)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EventFilter> {
        override fun createFromParcel(parcel: Parcel): EventFilter {
            return EventFilter(parcel)
        }

        override fun newArray(size: Int): Array<EventFilter?> {
            return arrayOfNulls(size)
        }
    }
}

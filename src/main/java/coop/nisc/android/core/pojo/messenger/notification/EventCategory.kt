/*
 * Holds an event category's id, display text and optional description, and passes them through a
 * Parcel as three strings in that order.
 */
package coop.nisc.android.core.pojo.messenger.notification

import android.os.Parcel
import android.os.Parcelable

data class EventCategory(var id: String, var display: String, var description: String? = null):
    Parcelable {
    /**
     * id and display are read with !!, so a parcel holding null in either place throws here;
     * description may stay null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(display)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EventCategory> {
        override fun createFromParcel(parcel: Parcel): EventCategory {
            return EventCategory(parcel)
        }

        override fun newArray(size: Int): Array<EventCategory?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Models one node of a filter tree, where every field is optional and a node may hold a set of
 * child nodes. Parcelling is recursive: writeToParcel writes each child inline, and the Parcel
 * constructor rebuilds each child by calling itself. Field order must therefore match exactly on
 * both sides, or every later field, and every later sibling, is misread.
 */
package coop.nisc.android.core.pojo.messenger.notification

import android.os.Parcel
import android.os.Parcelable

data class EventFilterChildren(
    val conditionType: String? = null,
    val children: Set<EventFilterChildren>? = null,
    val comparisonType: String? = null,
    val multipleValuesAction: String? = null,
    val key: String? = null,
    val value: String? = null,
    val ignored: Boolean? = null
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readInt().let { size ->
                mutableSetOf<EventFilterChildren>().apply {
                    repeat(size) {
                        add(EventFilterChildren(parcel))
                    }
                }
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(conditionType)
        
        if (children == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            children.let { mutableSet ->
                parcel.writeInt(mutableSet.size)
                mutableSet.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }
        
        parcel.writeString(comparisonType)
        parcel.writeString(multipleValuesAction)
        parcel.writeString(key)
        parcel.writeString(value)
        
        if (ignored == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (ignored) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EventFilterChildren> {
        override fun createFromParcel(parcel: Parcel): EventFilterChildren {
            return EventFilterChildren(parcel)
        }

        override fun newArray(size: Int): Array<EventFilterChildren?> {
            return arrayOfNulls(size)
        }
    }
}

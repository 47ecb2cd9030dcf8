/*
 * Parcelable list entry that pairs an optional Parcelable item with a label and a mutable checked
 * flag, and takes its identity from the item alone.
 */
package coop.nisc.android.core.pojo

import android.os.Parcel
import android.os.Parcelable

data class MultiSelectItem(
    val item: Parcelable?,
    val label: String,
    var isChecked: Boolean,
) : Parcelable {
    /**
     * Label and isChecked are ignored, so the same item compares equal whether checked or
     * unchecked, and two null items are equal too.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is MultiSelectItem) {
            return false
        }
        return item == other.item
    }

    override fun hashCode(): Int = item?.hashCode() ?: 0

    override fun describeContents() = 0

    /**
     * Field order here must match createFromParcel; isChecked travels as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(item, flags)
        parcel.writeString(label)
        parcel.writeInt(if (isChecked) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MultiSelectItem> {
            override fun createFromParcel(parcel: Parcel): MultiSelectItem {
                return MultiSelectItem(
                    item = parcel.readParcelable(MultiSelectItem::class.java.classLoader) as Parcelable?,
                    label = parcel.readString()!!,
                    isChecked = parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<MultiSelectItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}

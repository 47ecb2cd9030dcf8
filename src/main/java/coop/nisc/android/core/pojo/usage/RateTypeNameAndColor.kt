/*
 * Names a rate type with an optional display name and color, sorts by the label shown to users,
 * and parcels its three strings in declaration order.
 */
package coop.nisc.android.core.pojo.usage

import android.os.Parcel
import android.os.Parcelable

data class RateTypeNameAndColor(val rateType: String = "", val rateName: String? = null, val color: String? = null) :
    Parcelable, Comparable<RateTypeNameAndColor> {
    val displayLabel: String
        get() = rateName.takeIf { !it.isNullOrEmpty() } ?: rateType

    override fun compareTo(other: RateTypeNameAndColor): Int {
        // Uses plain String comparison, so ordering is case-sensitive, and two values with the
        // same label but different colors compare as 0.
        return displayLabel.compareTo(other.displayLabel)
    }

    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rateType)
        parcel.writeString(rateName)
        parcel.writeString(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RateTypeNameAndColor> {
            override fun createFromParcel(parcel: Parcel): RateTypeNameAndColor {
                return RateTypeNameAndColor(parcel)
            }

            override fun newArray(size: Int): Array<RateTypeNameAndColor?> {
                return arrayOfNulls(size)
            }
        }
    }
}

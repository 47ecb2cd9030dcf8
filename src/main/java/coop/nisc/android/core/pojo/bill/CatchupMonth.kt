/*
 * Lists catch-up month choices, three non-month options followed by the twelve calendar months,
 * and parcels each one by constant name.
 */
package coop.nisc.android.core.pojo.bill

import android.os.Parcel
import android.os.Parcelable

enum class CatchupMonth: Parcelable {
    NONE,
    CYCLE_CONTROL,
    PREVIOUS_REVENUE,
    JANUARY,
    FEBRUARY,
    MARCH,
    APRIL,
    MAY,
    JUNE,
    JULY,
    AUGUST,
    SEPTEMBER,
    OCTOBER,
    NOVEMBER,
    DECEMBER;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writing the name rather than the ordinal keeps parcels readable after the constants are
        // reordered, but valueOf throws IllegalArgumentException on any unknown name.
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<CatchupMonth> {
        override fun createFromParcel(parcel: Parcel): CatchupMonth {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CatchupMonth?> {
            return arrayOfNulls(size)
        }
    }
}

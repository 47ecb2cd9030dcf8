/*
 * Offers three revenue-month choices, previous, current and next, and parcels each one by its
 * constant name.
 */
package coop.nisc.android.core.pojo.bill

import android.os.Parcel
import android.os.Parcelable

enum class RecalculateMonth : Parcelable {
    PREVIOUS_REVENUE,
    CURRENT_REVENUE,
    NEXT_REVENUE;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel depends on this exact name: valueOf throws on any string outside the
        // three constants, and a null read throws before that.
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<RecalculateMonth> {
        override fun createFromParcel(parcel: Parcel): RecalculateMonth {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RecalculateMonth?> {
            return arrayOfNulls(size)
        }
    }
}

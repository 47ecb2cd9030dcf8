/*
 * Makes a SparseBooleanArray passable through a Parcel. Writing stores one int marker and none of
 * the array's key/value entries, and the CREATOR reads that marker back and returns a new, empty
 * instance.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseBooleanArray

class ParcelableSparseBooleanArray : SparseBooleanArray(), Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ParcelableSparseBooleanArray> {
            override fun createFromParcel(parcel: Parcel): ParcelableSparseBooleanArray {
                // Consumes the marker so the parcel's read position matches what writeToParcel
                // wrote.
                parcel.readInt()
                return ParcelableSparseBooleanArray()
            }

            override fun newArray(size: Int): Array<ParcelableSparseBooleanArray?> {
                return arrayOfNulls(size)
            }
        }
    }
}

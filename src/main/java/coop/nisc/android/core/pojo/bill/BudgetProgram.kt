/*
 * Lists three budget programs, each with a numeric id, and parcels them by constant name.
 */
package coop.nisc.android.core.pojo.bill

import android.os.Parcel
import android.os.Parcelable

enum class BudgetProgram(val id: Int): Parcelable {
    FIXED(0),
    VARIABLE(1),
    MIXED(2);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the name is written, so id is never parceled, and renaming a constant makes valueOf
        // fail on a parcel that holds the old name.
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<BudgetProgram> {
        override fun createFromParcel(parcel: Parcel): BudgetProgram {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<BudgetProgram?> {
            return arrayOfNulls(size)
        }
    }
}

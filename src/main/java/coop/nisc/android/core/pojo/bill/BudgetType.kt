/*
 * Describes one budget option with an enabled flag, name and description strings, a program and a
 * priority, and serializes it to an Android Parcel. The nested BudgetProgram writes its own name
 * inline, so createFromParcel has to read it at the same position, between the description and the
 * priority.
 */
package coop.nisc.android.core.pojo.bill

import android.os.Parcel
import android.os.Parcelable

class BudgetType(
        val enabled: Boolean,
        val programName: String,
        val programDescription: String,
        val budgetProgram: BudgetProgram,
        val priority: Int
    ) : Parcelable
{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if(enabled) 1 else 0)
        parcel.writeString(programName)
        parcel.writeString(programDescription)
        // This delegates to the enum, which writes a single string with no presence flag, so
        // budgetProgram cannot be null here.
        budgetProgram.writeToParcel(parcel, flags)
        parcel.writeInt(priority)
    }

    companion object CREATOR: Parcelable.Creator<BudgetType> {
        override fun createFromParcel(parcel: Parcel): BudgetType {
            return BudgetType(
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                BudgetProgram.createFromParcel(parcel),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<BudgetType?> {
            return arrayOfNulls(size)
        }
    }
}

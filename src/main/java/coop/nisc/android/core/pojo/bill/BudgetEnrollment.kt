/*
 * Records an account's budget enrollment state and whether it can enroll or unenroll, and packs it
 * into an Android Parcel. writeToParcel stores the account and then the three booleans as ints,
 * and CREATOR reads them back in that same order.
 */
package coop.nisc.android.core.pojo.bill

import android.os.Parcel
import android.os.Parcelable

class BudgetEnrollment (
        val account: String,
        val currentlyEnrolled: Boolean,
        val eligibleForEnrollment: Boolean,
        val eligibleForUnenrollment: Boolean
    ) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(account)
        // Booleans are stored as 1 or 0, and reading treats any nonzero int as true.
        parcel.writeInt(if(currentlyEnrolled) 1 else 0)
        parcel.writeInt(if(eligibleForEnrollment) 1 else 0)
        parcel.writeInt(if(eligibleForUnenrollment) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<BudgetEnrollment> {
        override fun createFromParcel(parcel: Parcel): BudgetEnrollment {
            return BudgetEnrollment(
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BudgetEnrollment?> {
            return arrayOfNulls(size)
        }
    }
}

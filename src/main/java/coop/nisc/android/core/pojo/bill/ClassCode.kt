/*
 * Maps four account class constants to short string codes and parcels each one by constant name.
 */
package coop.nisc.android.core.pojo.bill

import android.os.Parcel
import android.os.Parcelable

/**
 * classCode is a var on a shared enum constant, so assigning it changes the value seen everywhere
 * that constant is used.
 */
enum class ClassCode(var classCode: String): Parcelable {
    BUDGET("B"),
    ANNUAL_SEASONAL("A"),
    PREPAID("P"),
    REGULAR("");

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the name is written, so a changed classCode is not carried in the parcel.
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<ClassCode> {
        override fun createFromParcel(parcel: Parcel): ClassCode {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ClassCode?> {
            return arrayOfNulls(size)
        }
    }
}

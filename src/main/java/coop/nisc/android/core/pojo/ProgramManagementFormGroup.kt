/*
 * Parcelable holder for three strings of a form group, of which only screenText may be null.
 */
package coop.nisc.android.core.pojo

import android.os.Parcel
import android.os.Parcelable

class ProgramManagementFormGroup(
    val name: String,
    val screenText: String?,
    val noAvailableFormsMessage: String
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Write order must match createFromParcel, which reads the same three strings back in
     * sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(screenText)
        parcel.writeString(noAvailableFormsMessage)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProgramManagementFormGroup> {
            // name and noAvailableFormsMessage are asserted non-null with !!, so a parcel holding
            // null for either throws here.
            override fun createFromParcel(parcel: Parcel): ProgramManagementFormGroup {
                return ProgramManagementFormGroup(
                    name = parcel.readString()!!,
                    screenText = parcel.readString(),
                    noAvailableFormsMessage = parcel.readString()!!,
                )
            }

            override fun newArray(size: Int): Array<ProgramManagementFormGroup?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Carries three identifier strings and parcels them in constructor order.
 */
package coop.nisc.android.core.pojo.trouble

import android.os.Parcel
import android.os.Parcelable

class TmsServiceDetails(val serviceId: String, val reportedIssueId: String, val workflowTemplateId: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serviceId)
        parcel.writeString(reportedIssueId)
        parcel.writeString(workflowTemplateId)
    }

    companion object CREATOR : Parcelable.Creator<TmsServiceDetails> {
        /**
         * Reads the strings back in the order they were written. Each string is asserted non-null,
         * so a null in the Parcel throws here instead of producing an object.
         */
        override fun createFromParcel(parcel: Parcel): TmsServiceDetails {
            return TmsServiceDetails(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TmsServiceDetails?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Carries an id, a description, provider ids, three flags, a workflow template id, a display flag
 * and text, and a counter, and parcels them field by field. The deprecated providerId is still
 * written and read in its own slot and is the one string here that may be null. For that reason
 * the methods touching it suppress deprecation warnings. toString returns smartHubDescription, the
 * only mutable field, so a label taken from this object reflects later changes to it.
 */
package coop.nisc.android.core.pojo.trouble

import android.os.Parcel
import android.os.Parcelable

@Suppress("unused")
class TmsSubscriberReportCd(
    val id: String,
    val description: String,
    @Deprecated("providerId no longer supported, use property providerIds instead.")
    val providerId: String?,
    val providerIds: List<String>,
    val excludeFromPrediction: Boolean,
    val outOfService: Boolean,
    val inactive: Boolean,
    val workflowTemplateId: String,
    val smartHubEnabled: Boolean,
    var smartHubDescription: String,
    val counter: Int
) : Parcelable {
    @Suppress("DEPRECATION")
    override fun describeContents(): Int {
        return 0
    }

    @Suppress("DEPRECATION")
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(description)
        parcel.writeString(providerId)
        // The list is written with its own length, and createStringArrayList reads it back. A null
        // result fails the assertion.
        parcel.writeStringList(providerIds)
        parcel.writeInt(if (excludeFromPrediction) 1 else 0)
        parcel.writeInt(if (outOfService) 1 else 0)
        parcel.writeInt(if (inactive) 1 else 0)
        parcel.writeString(workflowTemplateId)
        parcel.writeInt(if (smartHubEnabled) 1 else 0)
        parcel.writeString(smartHubDescription)
        parcel.writeInt(counter)
    }

    @Suppress("DEPRECATION")
    companion object CREATOR : Parcelable.Creator<TmsSubscriberReportCd> {
        /**
         * Reads in write order. providerId is read without an assertion because it may be null,
         * while every other string must be present.
         */
        override fun createFromParcel(parcel: Parcel): TmsSubscriberReportCd {
            return TmsSubscriberReportCd(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.createStringArrayList()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<TmsSubscriberReportCd?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return smartHubDescription
    }
}

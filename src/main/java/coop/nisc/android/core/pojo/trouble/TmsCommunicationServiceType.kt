/*
 * Pairs an optional CommunicationService with an optional address, an optional phone number and a
 * required provider description, builds a display label from them, and parcels them. The nested
 * service is written inline behind a 1/0 presence marker by calling its own writeToParcel. For
 * that reason createFromParcel must read the marker and then hand the same Parcel to
 * CommunicationService.CREATOR.
 */
package coop.nisc.android.core.pojo.trouble

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.util.UtilString

class TmsCommunicationServiceType(
    val communicationService: CommunicationService?,
    val address: String?,
    val phoneNumber: String?,
    val providerDescription: String
) : Parcelable {

    /**
     * Appends the service description and then the phone number to the provider description, each
     * prefixed by " - ", and leaves out a part that is null or empty. For example, provider "A"
     * with no service and phone "B" gives "A - B".
     */
    override fun toString(): String {
        val descriptionPart = if (!UtilString.isNullOrEmpty(communicationService?.description)) {
            " - ${communicationService?.description}"
        } else {
            ""
        }
        val phonePart = if (!UtilString.isNullOrEmpty(phoneNumber)) " - $phoneNumber" else ""
        return providerDescription + descriptionPart + phonePart
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 0 marks a missing service, and nothing more is written for it. A 1 is followed by
        // every CommunicationService field.
        communicationService.let { nullSafeCommunicationService ->
            if (nullSafeCommunicationService == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                nullSafeCommunicationService.writeToParcel(parcel = parcel, flags = flags)
            }
        }
        parcel.writeString(address)
        parcel.writeString(phoneNumber)
        parcel.writeString(providerDescription)
    }

    companion object CREATOR : Parcelable.Creator<TmsCommunicationServiceType> {
        override fun createFromParcel(parcel: Parcel): TmsCommunicationServiceType {
            return TmsCommunicationServiceType(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    CommunicationService.CREATOR.createFromParcel(parcel)
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<TmsCommunicationServiceType?> {
            return arrayOfNulls(size)
        }
    }
}

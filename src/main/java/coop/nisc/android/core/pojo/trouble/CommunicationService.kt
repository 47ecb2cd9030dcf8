/*
 * Carries one communication service's identifiers, connection timestamps and two flags, and lets
 * Android pass it through a Parcel. writeToParcel and CREATOR.createFromParcel must handle the
 * fields in the same order and with the same types, because a Parcel holds no field names.
 * TmsCommunicationServiceType calls both methods directly for its nested service, so changing this
 * layout also changes that class's Parcel layout.
 */
package coop.nisc.android.core.pojo.trouble

import android.os.Parcel
import android.os.Parcelable

@Suppress("unused")
class CommunicationService(
    val id: String,
    val description: String,
    val accountId: String,
    val providerId: String,
    val serviceLocationId: String,
    val revenueAreaId: String,
    val servicePointId: String,
    val connectedOn: Long,
    val originalConnectedOn: Long,
    val vital: Boolean,
    val groupId: String,
    val industry: String,
    val status: String,
    val applySecondaryVacationRates: Boolean,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes fields in constructor order. Booleans go out as ints, 1 for true and 0 for false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(description)
        parcel.writeString(accountId)
        parcel.writeString(providerId)
        parcel.writeString(serviceLocationId)
        parcel.writeString(revenueAreaId)
        parcel.writeString(servicePointId)
        parcel.writeLong(connectedOn)
        parcel.writeLong(originalConnectedOn)
        parcel.writeInt(if (vital) 1 else 0)
        parcel.writeString(groupId)
        parcel.writeString(industry)
        parcel.writeString(status)
        parcel.writeInt(if (applySecondaryVacationRates) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<CommunicationService> {
        /**
         * Reads fields back in the order writeToParcel wrote them, and any int other than 0
         * becomes true. Each string is asserted non-null, so a null in any string slot throws
         * here.
         */
        override fun createFromParcel(parcel: Parcel): CommunicationService {
            return CommunicationService(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CommunicationService?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one service line of a trouble ticket and flattens it into a Parcel, and TmsTroubleTicket
 * writes and reads these inline inside its own parcel. All seven fields are nullable: Strings rely
 * on writeString and readString carrying null, while the Boolean and the Long each get an int
 * presence flag before the value. The Creator reads fields in exactly the order writeToParcel
 * writes them.
 */
package coop.nisc.android.core.pojo.trouble

import android.os.Parcel
import android.os.Parcelable

class TmsTroubleTicketSubEntry(
    val serviceAddress: String?,
    val secondaryCallbackNumber: String?,
    val requestCallBackSwitch: Boolean?,
    val typeOfService: String?,
    val accountNumber: Long?,
    val issueReportedDescription: String?,
    val serviceIdentifier: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serviceAddress)
        parcel.writeString(secondaryCallbackNumber)
        // Three encodings: null gives 0, false gives 1 then 0, and true gives 1 then 1.
        if (requestCallBackSwitch == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (requestCallBackSwitch) 1 else 0)
        }
        parcel.writeString(typeOfService)
        // Null writes only 0; an account number such as 42 writes 1 then the long 42.
        if (accountNumber == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(accountNumber)
        }
        parcel.writeString(issueReportedDescription)
        parcel.writeString(serviceIdentifier)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<TmsTroubleTicketSubEntry> {
        override fun createFromParcel(parcel: Parcel): TmsTroubleTicketSubEntry {
            // Each flag is read before its value, so a 0 skips the value read and keeps the stream
            // aligned for the next field.
            return TmsTroubleTicketSubEntry(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TmsTroubleTicketSubEntry?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TmsTroubleTicketSubEntry> = Creator()
    }
}

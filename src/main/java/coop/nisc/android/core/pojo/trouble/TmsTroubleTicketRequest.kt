/*
 * Carries a trouble ticket submission across Android Parcels, with writeToParcel and the nested
 * Creator sharing one fixed field order. Service details and comments are each written as a count
 * followed by each element's own parcel form and are rebuilt through their types' CREATOR objects.
 * Booleans are stored as ints, and the nullable callbackRequested uses an extra presence flag.
 * Both methods must change together whenever a field is added or reordered.
 */
package coop.nisc.android.core.pojo.trouble

import android.os.Parcel
import android.os.Parcelable

class TmsTroubleTicketRequest(
    val accountId: String,
    val serviceDetails: ArrayList<TmsServiceDetails>,
    var reportedBy: String,
    val callReceivedOn: Long,
    val problemOccurredOn: Long,
    var alternateCallbackNumber: String?,
    var callbackRequested: Boolean?,
    val createMultiple: Boolean,
    val comments: ArrayList<TmsComments>,
    val status: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountId)
        // The size prefix lets the reader presize the list and stop after exactly that many
        // elements.
        serviceDetails.apply {
            parcel.writeInt(size)
            forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(reportedBy)
        parcel.writeLong(callReceivedOn)
        parcel.writeLong(problemOccurredOn)
        // This String is nullable and is read back with plain readString, without !!.
        parcel.writeString(alternateCallbackNumber)
        // 0 marks null; otherwise 1 followed by the value
        val callbackRequested = this.callbackRequested
        // Copied into a local first so the smart cast to Boolean holds on a var; false writes 1
        // then 0, true writes 1 then 1, null writes only 0.
        if (callbackRequested == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (callbackRequested) 1 else 0)
        }
        // A non-null Boolean needs no flag: 1 means true, 0 means false.
        parcel.writeInt(if (createMultiple) 1 else 0)
        comments.apply {
            parcel.writeInt(size)
            forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(status)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<TmsTroubleTicketRequest> {
        override fun createFromParcel(parcel: Parcel): TmsTroubleTicketRequest {
            // Reads fields in write order; the nullable callback flag is decoded by reading a
            // presence int and then a value int only when the first is nonzero.
            return TmsTroubleTicketRequest(
                parcel.readString()!!,
                parcel.readInt().let { count ->
                    ArrayList<TmsServiceDetails>(count).apply {
                        repeat(count) {
                            add(TmsServiceDetails.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
                parcel.readInt() != 0,
                parcel.readInt().let { count ->
                    ArrayList<TmsComments>(count).apply {
                        repeat(count) {
                            add(TmsComments.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TmsTroubleTicketRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TmsTroubleTicketRequest> = Creator()
    }
}

/*
 * Moves one trouble ticket's display data across Android Parcels: writeToParcel writes every field
 * in constructor order, and the nested Creator reads them back in exactly that order. Sub-entries
 * are written inline as a count followed by each entry's own parcel form and are rebuilt through
 * TmsTroubleTicketSubEntry.CREATOR. Any change to field order or encoding must be made in both
 * writeToParcel and createFromParcel, or every later field is read from the wrong bytes.
 */
package coop.nisc.android.core.pojo.trouble

import android.os.Parcel
import android.os.Parcelable

class TmsTroubleTicket(
    val ticketSummarySubEntries: ArrayList<TmsTroubleTicketSubEntry>,
    val reportedByName: String,
    val customerComments: ArrayList<String>,
    val companyComments: ArrayList<String>,
    val appointmentDtTm: Long?,
    val ticketIdNumber: String,
    val createdOnDateTime: Long,
    val holdReasonDescription: String,
    val status: String,
    val troubleTicketType: String,
    val publicNotes: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The leading count tells the reader how many entries follow; entries are flattened inline
        // with no class marker, so the reader must know their type.
        ticketSummarySubEntries.apply {
            parcel.writeInt(size)
            forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(reportedByName)
        parcel.writeStringList(customerComments)
        parcel.writeStringList(companyComments)
        // A nullable Long cannot go through writeLong alone, so an int flag comes first: null
        // writes just 0, while 1700 writes 1 then 1700.
        if (appointmentDtTm == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(appointmentDtTm)
        }
        parcel.writeString(ticketIdNumber)
        parcel.writeLong(createdOnDateTime)
        parcel.writeString(holdReasonDescription)
        parcel.writeString(status)
        parcel.writeString(troubleTicketType)
        // publicNotes is the only nullable String here; writeString and readString both carry
        // null.
        parcel.writeString(publicNotes)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<TmsTroubleTicket> {
        override fun createFromParcel(parcel: Parcel): TmsTroubleTicket {
            // Arguments are read in the same order the writer wrote them; each !! throws if the
            // parcel held null where the constructor needs a non-null String or list.
            return TmsTroubleTicket(
                parcel.readInt().let { count ->
                    ArrayList<TmsTroubleTicketSubEntry>(count).apply {
                        repeat(count) {
                            add(TmsTroubleTicketSubEntry.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TmsTroubleTicket?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TmsTroubleTicket> = Creator()
    }
}

/*
 * Holds pending and past lists of TmsTroubleTicket and parcels each list as a count followed by
 * the tickets written inline, pending list first. Inline writing stores no class name, unlike
 * writeParcelable. The reader therefore calls TmsTroubleTicket.CREATOR directly and must consume
 * exactly what each writeToParcel produced.
 */
package coop.nisc.android.core.pojo.trouble

import android.os.Parcel
import android.os.Parcelable

class TmsPendingAndPastTroubleTickets(val pendList: ArrayList<TmsTroubleTicket>, val pastList: ArrayList<TmsTroubleTicket>) :
    Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pendList.size)
        pendList.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(pastList.size)
        pastList.forEach { it.writeToParcel(parcel, flags) }
    }

    companion object CREATOR : Parcelable.Creator<TmsPendingAndPastTroubleTickets> {
        override fun createFromParcel(parcel: Parcel): TmsPendingAndPastTroubleTickets {
            val pendingTicketsTemp = ArrayList<TmsTroubleTicket>()
            // The pending count is read before the past count, matching the write order. A wrong
            // count would shift every later read.
            for (x in 0 until parcel.readInt()) {
                pendingTicketsTemp.add(TmsTroubleTicket.CREATOR.createFromParcel(parcel))
            }
            val pastTicketsTemp = ArrayList<TmsTroubleTicket>()
            for (x in 0 until parcel.readInt()) {
                pastTicketsTemp.add(TmsTroubleTicket.CREATOR.createFromParcel(parcel))
            }
            return TmsPendingAndPastTroubleTickets(pendingTicketsTemp, pastTicketsTemp)
        }

        override fun newArray(size: Int): Array<TmsPendingAndPastTroubleTickets?> {
            return arrayOfNulls(size)
        }
    }
}

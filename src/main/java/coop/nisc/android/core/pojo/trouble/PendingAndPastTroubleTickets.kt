/*
 * Holds two lists of trouble tickets, pending and past. Each list is written to a Parcel as a
 * count followed by its tickets, pending list first, and createFromParcel rebuilds both lists in
 * that same order.
 */
package coop.nisc.android.core.pojo.trouble

import android.os.Parcel
import android.os.Parcelable

class PendingAndPastTroubleTickets(val pendList: ArrayList<TroubleTicket>, val pastList: ArrayList<TroubleTicket>) :
    Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pendList.size)
        // writeParcelable stores each ticket's class name before its data. For that reason the
        // reader passes a class loader so it can find that class.
        pendList.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeInt(pastList.size)
        pastList.forEach { parcel.writeParcelable(it, flags) }
    }

    companion object CREATOR : Parcelable.Creator<PendingAndPastTroubleTickets> {
        override fun createFromParcel(parcel: Parcel): PendingAndPastTroubleTickets {
            val pendingTicketsTemp = ArrayList<TroubleTicket>()
            // The count is read once when the range is built, so a count of 0 adds nothing. A null
            // ticket fails the non-null assertion.
            for (x in 0 until parcel.readInt()) {
                pendingTicketsTemp.add(parcel.readParcelable(PendingAndPastTroubleTickets::class.java.classLoader)!!)
            }
            val pastTicketsTemp = ArrayList<TroubleTicket>()
            for (x in 0 until parcel.readInt()) {
                pastTicketsTemp.add(parcel.readParcelable(PendingAndPastTroubleTickets::class.java.classLoader)!!)
            }
            return PendingAndPastTroubleTickets(pendingTicketsTemp, pastTicketsTemp)
        }

        override fun newArray(size: Int): Array<PendingAndPastTroubleTickets?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one budget alert choice: the raw event subscription it came from, the contact, and what
 * its filter selected. It carries all of these across a Parcel.
 */
package coop.nisc.android.core.pojo.messenger.notification

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.reading.Industry

class BudgetAlertSubscription(
    val currentSubscription: EventSubscription, val contactId: String,
    var fuelType: Industry? = null, val accountNumbers: MutableList<String> = ArrayList(),
    var transportType: MessengerTransportType? = null, var budgetCost: String? = null,
    var acceptAllNode: Boolean = false
) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The nested subscription is written inline, without a class header, so createFromParcel
        // must read it back first, directly through EventSubscription.CREATOR.
        this.currentSubscription.writeToParcel(dest, flags)
        dest.writeString(contactId)
        // Enums are written as a 0/1 presence flag followed by the constant's name.
        if ((fuelType == null)) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(fuelType!!.name)
        }
        dest.writeStringList(accountNumbers)

        if ((transportType == null)) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(transportType!!.name)
        }
        dest.writeString(budgetCost)
        dest.writeInt((if (acceptAllNode) 1 else 0))
    }

    class Creator : Parcelable.Creator<BudgetAlertSubscription?> {
        override fun createFromParcel(source: Parcel): BudgetAlertSubscription {
            val currentSubscription = EventSubscription.CREATOR.createFromParcel(source)
            val contactId = source.readString()
            // valueOf throws IllegalArgumentException if the name read is not a constant of the
            // enum.
            val fuelType = if (source.readInt() == 0) null else Industry.valueOf(
                source.readString()!!
            )
            // The list read here is a new ArrayList, which backs the mutable accountNumbers.
            val accountNumbers = source.createStringArrayList()
            val transportType = if (source.readInt() == 0) null else MessengerTransportType.valueOf(
                source.readString()!!
            )
            val budgetCost = source.readString()
            // Any nonzero value reads as true, matching the 1 written for a set flag.
            val acceptAllNode = source.readInt() != 0
            return BudgetAlertSubscription(
                currentSubscription!!,
                contactId!!,
                fuelType,
                accountNumbers!!,
                transportType,
                budgetCost,
                acceptAllNode
            )
        }

        override fun newArray(size: Int): Array<BudgetAlertSubscription?> {
            return arrayOfNulls<BudgetAlertSubscription>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BudgetAlertSubscription?> =
            Creator()
    }
}

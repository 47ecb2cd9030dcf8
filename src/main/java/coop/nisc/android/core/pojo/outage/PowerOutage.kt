/*
 * Describes one outage, with its account, off, on and estimated restore times, location, type and
 * meter numbers, and parcels it in a fixed field order. Each of the three nullable times is
 * preceded by a 1/0 presence int. Meter numbers go as a count followed by that many strings.
 * Reading rebuilds them as a LinkedHashSet in parcel order.
 */
package coop.nisc.android.core.pojo.outage

import android.os.Parcel
import android.os.Parcelable

class PowerOutage(
    var account: String = "",
    var timeOff: Long? = null,
    var timeOn: Long? = null,
    var etrDateTime: Long? = null,
    var hasSmartHubNote: Boolean = false,
    var serviceLocationNumber: String = "",
    var serviceAddress: String = "",
    var outageNumber: String = "",
    var typeCode: String = "",
    var meterNumbers: Set<String> = hashSetOf()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(account)
        // A 1 marker plus the long means the value is present, and a lone 0 means null. The same
        // pattern repeats for timeOn and etrDateTime.
        timeOff?.let { it1 ->
            parcel.writeInt(1)
            parcel.writeLong(it1)
        } ?: run {
            parcel.writeInt(0)
        }
        timeOn?.let { it1 ->
            parcel.writeInt(1)
            parcel.writeLong(it1)
        } ?: run {
            parcel.writeInt(0)
        }
        etrDateTime?.let { it1 ->
            parcel.writeInt(1)
            parcel.writeLong(it1)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (hasSmartHubNote) 1 else 0)
        parcel.writeString(serviceLocationNumber)
        parcel.writeString(serviceAddress)
        parcel.writeString(outageNumber)
        parcel.writeString(typeCode)
        // For example, meter numbers {"A","B"} are written as 2, "A", "B". The string order
        // follows the set's iteration order.
        parcel.writeInt(meterNumbers.size)
        meterNumbers.forEach {
            parcel.writeString(it)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PowerOutage> {
        override fun createFromParcel(parcel: Parcel): PowerOutage {
            return PowerOutage(
                    parcel.readString() ?: "",
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readInt() != 0,
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    LinkedHashSet<String>().apply {
                        repeat(parcel.readInt()) {
                            // A null string is stored as "". Because the result is a set, equal
                            // strings collapse, so the rebuilt set can hold fewer entries than the
                            // count read.
                            this.add(parcel.readString() ?: "")
                        }
                    })
        }

        override fun newArray(size: Int): Array<PowerOutage?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PowerOutage> = Creator()
    }
}

/*
 * Flattens a ticket query, a set of account ids plus an open flag, into a Parcel and rebuilds it.
 * The set is written as a count followed by each id, and the Creator reads that many strings back
 * before the open flag.
 */
package coop.nisc.android.core.pojo.trouble

import android.os.Parcel
import android.os.Parcelable

class TroubleTicketParameters(val accounts: HashSet<String>, val open: Boolean) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // HashSet iteration order is not fixed, but re-adding the ids on read rebuilds the same
        // set.
        accounts.apply {
            parcel.writeInt(size)
            forEach { parcel.writeString(it) }
        }
        parcel.writeInt(if (open) 1 else 0)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<TroubleTicketParameters> {
        override fun createFromParcel(parcel: Parcel): TroubleTicketParameters {
            return TroubleTicketParameters(
                parcel.readInt().let { count ->
                    HashSet<String>(count).apply {
                        repeat(count) {
                            // The set holds non-null Strings, so a null in the parcel throws here.
                            add(parcel.readString()!!)
                        }
                    }
                },
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TroubleTicketParameters?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TroubleTicketParameters> = Creator()
    }
}

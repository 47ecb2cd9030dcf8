/*
 * Groups outages into pending, recent and past lists and passes them through a Parcel. Each list
 * is written as its size followed by each PowerOutage's own fields, with no per-item header.
 * createFromParcel reads the three lists back in the same order.
 */
package coop.nisc.android.core.pojo.outage

import android.os.Parcel
import android.os.Parcelable

class OutageContainer(val pendingOutages: ArrayList<PowerOutage>,
                      val recentOutages: ArrayList<PowerOutage>,
                      val pastOutages: ArrayList<PowerOutage>) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count tells the reader how many PowerOutage records to consume. For example, a size
        // of 2 is followed by exactly two records.
        parcel.writeInt(pendingOutages.size)
        pendingOutages.forEach {
            // Fields are written inline rather than through writeParcelable, so no class name is
            // stored, and the reader must call PowerOutage.CREATOR directly.
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(recentOutages.size)
        recentOutages.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(pastOutages.size)
        pastOutages.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<OutageContainer> {
        override fun createFromParcel(parcel: Parcel): OutageContainer {
            return OutageContainer(
                    ArrayList<PowerOutage>().apply {
                        // The first int read here is the pending count. A count of 0 makes repeat
                        // run zero times, leaving the list empty.
                        repeat(parcel.readInt()) {
                            PowerOutage.CREATOR.createFromParcel(parcel).let { this.add(it) }
                        }
                    },
                    ArrayList<PowerOutage>().apply {
                        // Reading only lines up if the pending records have been fully consumed,
                        // because this int is the recent count.
                        repeat(parcel.readInt()) {
                            PowerOutage.CREATOR.createFromParcel(parcel).let { this.add(it) }
                        }
                    },
                    ArrayList<PowerOutage>().apply {
                        repeat(parcel.readInt()) {
                            PowerOutage.CREATOR.createFromParcel(parcel).let { this.add(it) }
                        }
                    }
            )
        }

        override fun newArray(size: Int): Array<OutageContainer?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OutageContainer> = Creator()
    }
}

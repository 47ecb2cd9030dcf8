/*
 * Holds the span and revenue month of a billing period and can travel in a Parcel or be
 * serialized. It writes the same four slots a Read writes, filling hasIntervals and metrics with 0
 * and null, so either CREATOR can read the bytes.
 */
package coop.nisc.android.core.pojo.reading

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.usage.RevenueMonth
import java.io.Serializable

/** The span of one billed (or the unbilled) revenue month. */
data class BillingPeriod(
    var interval: Interval = Interval(),
    var revenueMonth: RevenueMonth = RevenueMonth()
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    /** Same layout as a [Read] spanning this period, so Read.CREATOR can read it too. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(interval, flags)
        // This occupies the hasIntervals slot of the Read layout.
        parcel.writeInt(0)
        parcel.writeParcelable(null, flags)
        parcel.writeParcelable(revenueMonth, flags)
    }

    companion object CREATOR : Parcelable.Creator<BillingPeriod> {
        override fun createFromParcel(parcel: Parcel): BillingPeriod {
            val loader = BillingPeriod::class.java.classLoader
            val interval: Interval = parcel.readParcelable(loader) ?: Interval()
            // These reads consume the hasIntervals and metrics slots and drop them, so the revenue
            // month is read next.
            parcel.readInt()
            parcel.readParcelable<ReadingMetrics>(loader)
            return BillingPeriod(interval, parcel.readParcelable(loader) ?: RevenueMonth())
        }

        override fun newArray(size: Int): Array<BillingPeriod?> = arrayOfNulls(size)
    }
}

/*
 * Holds one reading over an interval and moves it through a Parcel in a fixed four-slot order that
 * BillingPeriod also writes. A Parcel made from a billing period therefore reads back here as a
 * Read with no intervals and default metrics. The copy constructors create new interval, metrics,
 * code count map and revenue month objects, so changing a copy leaves the source untouched.
 */
package coop.nisc.android.core.pojo.reading

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.usage.RevenueMonth

/** One reading over an interval, with its metrics and the revenue month it was billed in. */
data class Read(
    var interval: Interval = Interval(),
    var hasIntervals: Boolean = false,
    var metrics: ReadingMetrics = ReadingMetrics(),
    var revenueMonth: RevenueMonth? = null
) : Parcelable {

    /** A read spanning a billing period, without metrics. */
    constructor(billingPeriod: BillingPeriod) : this(
        interval = billingPeriod.interval.copy(),
        revenueMonth = billingPeriod.revenueMonth.copy()
    )

    /** A copy whose interval, metrics and revenue month are separate objects. */
    constructor(read: Read) : this(
        interval = read.interval.copy(),
        hasIntervals = read.hasIntervals,
        metrics = read.metrics.copy(codeCounts = read.metrics.codeCounts?.let { HashMap(it) }),
        revenueMonth = read.revenueMonth?.copy()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(interval, flags)
        // The flag goes as 1 or 0, and any nonzero int reads back as true.
        parcel.writeInt(if (hasIntervals) 1 else 0)
        parcel.writeParcelable(metrics, flags)
        parcel.writeParcelable(revenueMonth, flags)
    }

    companion object CREATOR : Parcelable.Creator<Read> {
        override fun createFromParcel(parcel: Parcel): Read {
            val loader = Read::class.java.classLoader
            // A null interval or null metrics falls back to defaults, while a null revenue month
            // stays null.
            return Read(
                parcel.readParcelable(loader) ?: Interval(),
                parcel.readInt() != 0,
                parcel.readParcelable(loader) ?: ReadingMetrics(),
                parcel.readParcelable(loader)
            )
        }

        override fun newArray(size: Int): Array<Read?> = arrayOfNulls(size)

        /** Orders reads by interval start, newest first when [descending] is true. */
        @JvmStatic
        fun getReadComparator(descending: Boolean): Comparator<Read> {
            // With descending set to true, a read that starts later sorts first.
            val ascending = compareBy<Read> { it.interval.start }
            return if (descending) ascending.reversed() else ascending
        }
    }
}

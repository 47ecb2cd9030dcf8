/*
 * Sorts billing periods by the start of their interval. Periods with equal starts compare as
 * equal, so their relative order depends on the sort used.
 */
package coop.nisc.android.core.comparator

import coop.nisc.android.core.pojo.reading.BillingPeriod

/** Orders billing periods oldest first, by the start of their interval. */
class BillingPeriodComparator : Comparator<BillingPeriod> {
    override fun compare(first: BillingPeriod, second: BillingPeriod): Int =
        first.interval.start.compareTo(second.interval.start)
}

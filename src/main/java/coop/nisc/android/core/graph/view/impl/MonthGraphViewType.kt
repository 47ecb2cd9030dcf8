/*
 * Shows graph data one month at a time. When billing periods are given, each view is one period
 * chosen from that list by a non-positive offset. Without them, each view is a calendar month
 * shifted from the current server month. MonthGraphViewType holds the axis labels and the period
 * list. Its nested MonthGraphViewRange holds the same list plus the offset, and it computes the
 * range bounds, clamps navigation and maps a date to an offset. Both classes are Parcelable, and
 * each CREATOR reads fields back in the exact order writeToParcel wrote them.
 */
package coop.nisc.android.core.graph.view.impl

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.graph.view.GraphViewType
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.util.UtilDate.getDateTimeFormatInstance
import coop.nisc.android.core.util.UtilDate.getServerCalendarInstance
import coop.nisc.android.core.util.UtilDate.getServerTimeZone
import coop.nisc.android.core.util.UtilDate.getServerTodayEnd
import coop.nisc.android.core.util.UtilDate.getUnitDiff
import coop.nisc.android.core.util.UtilDate.setCalendarToEndOfDay
import coop.nisc.android.core.util.UtilDate.setCalendarToEndOfMonth
import coop.nisc.android.core.util.UtilDate.setCalendarToStartOfDay
import coop.nisc.android.core.util.UtilDate.setCalendarToStartOfMonth
import java.util.Calendar
import java.util.Date

data class MonthGraphViewType(
    override val current: GraphViewRange = MonthGraphViewRange(),
    override val xAxisLabel: String = "",
    override val yAxisLabel: String = "",
    val billingPeriods: ArrayList<BillingPeriod> = arrayListOf(),
) : GraphViewType() {

    /**
     * The same billingPeriods reference is passed to both the range and this type, so the two
     * share one list.
     */
    constructor(
        offset: Int,
        xAxisLabel: String,
        yAxisLabel: String,
        billingPeriods: ArrayList<BillingPeriod>,
    ) : this(MonthGraphViewRange(billingPeriods, offset), xAxisLabel, yAxisLabel, billingPeriods)

    /**
     * The offset is derived from startDate by MonthGraphViewRange.getOffsetFromDate, so the view
     * opens on the period or month containing that date.
     */
    constructor(
        startDate: Date,
        xAxisLabel: String,
        yAxisLabel: String,
        billingPeriods: ArrayList<BillingPeriod>,
    ) : this(MonthGraphViewRange(billingPeriods, startDate), xAxisLabel, yAxisLabel, billingPeriods)

    override val viewType: ViewType get() = ViewType.Month

    /**
     * Both ends are formatted in the server time zone. A calendar-month end already falls on the
     * month's last day, so the one-day step back is applied only when billing periods exist.
     */
    override val chartTitle: String get() {
        val monthDateFormatter = getDateTimeFormatInstance()
        monthDateFormatter.timeZone = getServerTimeZone()
        val startCal = getServerCalendarInstance(current.start)
        val endCal = getServerCalendarInstance(current.end)
        if (!billingPeriods.isEmpty()) {
            // the billing period end is exclusive, so show the day before it
            endCal.add(Calendar.DAY_OF_YEAR, -1)
        }
        val startString = monthDateFormatter.format(startCal.time)
        val endString = monthDateFormatter.format(endCal.time)
        return "$startString - $endString"
    }

    /**
     * Offset 0 selects the last list element, which is the newest period. Each step below 0 moves
     * one period earlier.
     */
    data class MonthGraphViewRange(private val billingPeriods: ArrayList<BillingPeriod> = arrayListOf(), override var offset: Int = 0) : GraphViewRange() {

        constructor(billingPeriods: ArrayList<BillingPeriod>, startDate: Date)
                : this(billingPeriods, 0) {
            // The primary constructor has already stored billingPeriods, so getOffsetFromDate can
            // read the list here.
            offset = getOffsetFromDate(startDate)
        }

        /**
         * With billing periods, offset cannot rise above 0: from 0 it goes to 1, is reset to 0,
         * and false is returned. Without periods, forward movement is unbounded and the result is
         * true.
         */
        override fun incOffset(): Boolean {
            offset++
            if (!billingPeriods.isEmpty() && offset > 0) {
                offset = 0
                return false
            }
            return true
        }

        /**
         * With 3 periods the valid offsets are 0, -1 and -2. From -2 the offset drops to -3, and
         * since 3 >= 3 it is clamped back to -2 and false is returned.
         */
        override fun decOffset(): Boolean {
            offset--
            if (!billingPeriods.isEmpty() && (offset * -1) >= billingPeriods.size) {
                offset = (billingPeriods.size - 1) * -1
                return false
            }
            return true
        }

        /**
         * The day is set to the first of the month before the months are added, so shifting from a
         * 31st cannot roll over into the following month.
         */
        override val start: Long get() =
            currentBillingPeriod?.interval?.start ?: getServerCalendarInstance().apply {
                set(Calendar.DAY_OF_MONTH, getActualMinimum(Calendar.DAY_OF_MONTH))
                setCalendarToStartOfDay(this)
                add(Calendar.MONTH, offset)
            }.timeInMillis

        override val end: Long get() =
            currentBillingPeriod?.interval?.end ?: getServerCalendarInstance().apply {
                // End is derived from start, so it carries the same offset and is then moved to
                // the end of that month.
                timeInMillis = start
                setCalendarToEndOfMonth(this)
            }.timeInMillis

        /**
         * The latest reachable time is the end of the newest billing period, or the end of server
         * today when there is no list.
         */
        override val last: Long get() =
            if (billingPeriods.isEmpty()) getServerTodayEnd().timeInMillis
            else billingPeriods[billingPeriods.size - 1].interval.end

        /**
         * With no billing periods, the result is the negated month count that getUnitDiff reports
         * between the date's month start and the current month start.
         */
        override fun getOffsetFromDate(date: Date): Int {
            if (billingPeriods.isEmpty()) {
                return -getUnitDiff(
                    getServerCalendarInstance().apply {
                        time = date
                        setCalendarToStartOfMonth(this)
                    }, getServerCalendarInstance().apply {
                        setCalendarToStartOfMonth(this)
                    }, Calendar.MONTH
                )
            }

            setCalendarToEndOfDay(getServerCalendarInstance(date.time))
            val indicesWithDate: ArrayList<Int> = arrayListOf()
            for (i in 0 until billingPeriods.size) {
                // Intervals are half-open, so a date exactly on a period's end belongs to the next
                // period.
                if (billingPeriods[i].interval.start <= date.time && date.time < billingPeriods[i].interval.end) {
                    indicesWithDate.add(i)
                }
            }
            val index = when {
                // If periods overlap at the date, the one starting exactly at the date wins. If
                // none starts there, indexOfFirst yields -1.
                indicesWithDate.size > 1 -> {
                    billingPeriods.indexOfFirst { it.interval.start == date.time }
                }
                indicesWithDate.size == 1 -> {
                    indicesWithDate.first()
                }
                else -> {
                    -1
                }
            }
            // A date outside every period falls back to offset 0. Otherwise, with 5 periods, index
            // 4 maps to 0 and index 2 to -2, which reverses the index calculation in
            // currentBillingPeriod.
            if (index == -1) {
                return 0
            }
            // ( index - { total index count } ) + 1 is the offset from the current month
            return ((index + 1) - billingPeriods.size)
        }

        /**
         * The result is null for an empty list or for an offset outside the list, and start, end
         * and revenueMonthStart then fall back to calendar months.
         */
        override val currentBillingPeriod: BillingPeriod? get() =
            // 'offset' of 0 will be in range of arrayList (size-1)
            (billingPeriods.size - 1 + offset).let { if (it >= 0 && it < billingPeriods.size) billingPeriods[it] else null }

        /**
         * Uses the period's revenue month when a period is selected. Otherwise it uses the first
         * day of the server month shifted by offset.
         */
        val revenueMonthStart: Long get() =
            getServerCalendarInstance().apply {
                val currentBillingPeriod = this@MonthGraphViewRange.currentBillingPeriod
                if (currentBillingPeriod != null) {
                    timeInMillis = currentBillingPeriod.revenueMonth.asTimestamp(this)
                } else {
                    set(Calendar.DAY_OF_MONTH, getActualMinimum(Calendar.DAY_OF_MONTH))
                    add(Calendar.MONTH, offset)
                }
            }.timeInMillis

        /**
         * The CREATOR reads the period count, then that many periods, then the offset, which
         * mirrors writeToParcel below.
         */
        companion object CREATOR : Parcelable.Creator<MonthGraphViewRange> {
            override fun createFromParcel(parcel: Parcel): MonthGraphViewRange {
                ArrayList<BillingPeriod>().apply {
                    repeat(parcel.readInt()) {
                        add(BillingPeriod.CREATOR.createFromParcel(parcel))
                    }
                    // This return leaves createFromParcel directly from inside apply.
                    return MonthGraphViewRange(this, parcel.readInt())
                }
            }

            override fun newArray(size: Int): Array<MonthGraphViewRange?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the size first so the reader knows how many periods follow, then writes the
         * offset last.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.let {
                billingPeriods.apply {
                    it.writeInt(size)
                    forEach { billingPeriod ->
                        billingPeriod.writeToParcel(it, flags)
                    }
                }
                it.writeInt(offset)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The range is written with its own copy of the list, and the list is then written again.
     * After unparceling, the type and its range therefore hold separate lists.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(current, flags)
        dest.writeString(xAxisLabel)
        dest.writeString(yAxisLabel)
        billingPeriods.apply {
            dest.writeInt(size)
            forEach { period ->
                period.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<MonthGraphViewType> {
        /**
         * Reads in write order. The `!!` operators throw if the range or either label was written
         * as null.
         */
        override fun createFromParcel(parcel: Parcel): MonthGraphViewType {
            return MonthGraphViewType(
                parcel.readParcelable<GraphViewRange>(MonthGraphViewType::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readString()!!,
                ArrayList<BillingPeriod>().apply {
                    repeat(parcel.readInt()) {
                        add(BillingPeriod.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<MonthGraphViewType?> {
            return arrayOfNulls(size)
        }
    }
}

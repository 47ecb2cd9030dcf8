/*
 * Provides the day-level graph view: a single range covering one calendar day in the server time
 * zone, located by a day offset from today where 0 is today and negative values are past days. The
 * outer type holds that range and the axis labels and formats its title from the range start. The
 * private range type recomputes start, end and last from the offset on every read, so they follow
 * the server clock. Both types are Parcelable; the outer writes the range and then the two labels,
 * and its CREATOR reads them back in that same order.
 */
package coop.nisc.android.core.graph.view.impl

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.graph.view.GraphViewType
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.util.UtilDate

import java.util.Calendar
import java.util.Date

@SuppressLint("ParcelCreator")
data class DayGraphViewType(override val current: GraphViewRange = DayGraphViewRange(offset = 0),
                            override val xAxisLabel: String = "",
                            override val yAxisLabel: String = "") : GraphViewType() {
    /**
     * Wraps a day range built directly from an offset, e.g. -1 for yesterday.
     */
    constructor(offset: Int, xAxisLabel: String, yAxisLabel: String) :
            this(current = DayGraphViewRange(offset), xAxisLabel = xAxisLabel, yAxisLabel = yAxisLabel)

    /**
     * Wraps a day range whose offset is derived from startDate's day.
     */
    constructor(startDate: Date, xAxisLabel: String, yAxisLabel: String) :
            this(current = DayGraphViewRange(startDate), xAxisLabel = xAxisLabel, yAxisLabel = yAxisLabel)

    override val viewType: ViewType
        get() = ViewType.Day

    override val chartTitle: String
        get() {
            // Formats with the server time zone so the title names the same day the range
            // boundaries were computed in.
            val dayDateFormatInstance = UtilDate.getDateTimeFormatInstance()
            dayDateFormatInstance.timeZone = UtilDate.getServerTimeZone()
            return dayDateFormatInstance.format(current.start)
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the read order in createFromParcel below, or the labels and
     * range will be misread.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(current, flags)
        out.writeString(xAxisLabel)
        out.writeString(yAxisLabel)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DayGraphViewType> =
                run {
                    class Creator : Parcelable.Creator<DayGraphViewType> {
                        override fun createFromParcel(source: Parcel): DayGraphViewType {
                            // The !! operators throw if the parcel holds a null range or label.
                            return DayGraphViewType(
                                    source.readParcelable<GraphViewRange>(DayGraphViewType::class.java.classLoader)!!,
                                    source.readString()!!,
                                    source.readString()!!)
                        }

                        override fun newArray(size: Int): Array<DayGraphViewType?> {
                            return arrayOfNulls(size)
                        }
                    }
                    Creator()
                }
    }

    @SuppressLint("ParcelCreator")
    private data class DayGraphViewRange(override var offset: Int = 0) : GraphViewRange() {
        /**
         * The primary constructor runs first with offset 0, then the offset is replaced by the one
         * computed from the date.
         */
        constructor(startDate: Date) : this(offset = 0) {
            offset = getOffsetFromDate(startDate)
        }

        override val start: Long
            get() {
                // Midnight of server today shifted by offset days, so offset -2 gives the start of
                // the day before yesterday.
                val start = UtilDate.getServerCalendarInstance()
                UtilDate.setCalendarToStartOfDay(start)
                start.add(Calendar.DATE, offset)
                return start.timeInMillis
            }

        override val end: Long
            get() {
                // End is the next midnight, capped at the server's current time so today's range
                // ends at now rather than in the future.
                val end = UtilDate.getServerCalendarInstance(start)
                end.add(Calendar.DATE, 1)
                val serverTimeInMillis = UtilDate.getServerTimeInMillis()
                return if (end.timeInMillis <= serverTimeInMillis) {
                    end.timeInMillis
                } else {
                    serverTimeInMillis
                }
            }

        override val last: Long
            get() {
                // The newest day that can be shown is the one starting at today's server midnight.
                return UtilDate.getServerTodayBegin().timeInMillis
            }

        override fun getOffsetFromDate(date: Date): Int {
            val start = UtilDate.getServerCalendarInstance()
            start.time = date
            UtilDate.setCalendarToStartOfDay(start)
            val today = UtilDate.getServerCalendarInstance()
            UtilDate.setCalendarToStartOfDay(today)
            // Both calendars are truncated to day start before comparing, so the time of day in
            // date does not affect the result; the difference is negated so its sign matches how
            // start adds offset days.
            return -UtilDate.getUnitDiff(start, today, Calendar.DATE)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Only the offset is written, matching the single readInt in this CREATOR.
            out.writeInt(offset)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DayGraphViewRange> =
                    run {
                        class Creator : Parcelable.Creator<DayGraphViewRange> {
                            override fun createFromParcel(source: Parcel): DayGraphViewRange {
                                return DayGraphViewRange(source.readInt())
                            }

                            override fun newArray(size: Int): Array<DayGraphViewRange?> {
                                return arrayOfNulls(size)
                            }
                        }
                        Creator()
                    }
        }
    }
}

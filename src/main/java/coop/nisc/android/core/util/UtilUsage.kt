/*
 * Turns billing periods, reads and meters into what the usage graphs show: JSON lists of time
 * slices for chart requests, reads filtered by range, high, low, average and total figures,
 * formatted value and date strings, and parent and sub meter rows. getChartJson drives
 * writeIntervals for day, week and month views, and for the year view it drives
 * writeYearlyIntervals, which uses getStartEndBillingIndices and, for TOU requests,
 * fillIntervalGaps. Year-view helpers treat a revenue month whose year is at least UNBILLED_YEAR
 * as unbilled. They place such reads last (key 12), label them as unbilled, and always keep them
 * in range. The only shared state is the companion's profileManager, which the constructor sets
 * and meter descriptions read.
 */
package coop.nisc.android.core.util

import android.content.Context

import com.google.gson.stream.JsonWriter

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Interval
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.ReadingSummary
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.usage.ParentAndSubMeters
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColorSettingsEntry
import coop.nisc.android.core.pojo.usage.RevenueMonth
import coop.nisc.android.core.pojo.userprofile.UserProfileManager
import coop.nisc.android.core.pojo.utility.CoopConfiguration

import java.io.IOException
import java.io.StringWriter
import java.util.Calendar

import javax.inject.Inject

/**
 * Every helper lives in the companion object. Creating an instance only matters because its init
 * block fills the shared profileManager used for custom meter descriptions.
 */
class UtilUsage @Inject constructor() {

    init {
        // This writes to a companion field, so the most recently built instance sets it for all
        // callers. Until an instance exists, getMeterDescription gets null through the safe call,
        // and meters show their number alone.
        profileManager = SmartHubToothpick.injector.getInstance(UserProfileManager::class.java)
    }

    companion object {

        /**
         * Key of the top-level JSON array that holds one object per graph slice.
         */
        private const val COLUMNS = "columns"
        /**
         * Key for a slice's end time in millis, written as a string.
         */
        private const val END = "end"
        /**
         * Key for a slice's start time in millis, written as a string.
         */
        private const val START = "start"

        /**
         * Nullable because it is only set from the init block. Readers must use safe calls.
         */
        private var profileManager: UserProfileManager? = null

        /**
         * formatReading drops decimals once the absolute value reaches this, e.g. 100.0 prints as
         * "100" but 99.99 prints as "99.99".
         */
        private val CEILING = 100

        /**
         * Revenue months with a year at or above this are treated as unbilled by isUnbilled and
         * containedWithinRange.
         */
        val UNBILLED_YEAR = 9999
        /**
         * Seed timestamp that getUnbilledRevenueMonth moves to the end of its year to build the
         * unbilled revenue month.
         */
        val UNBILLED_YEAR_MILLIS = 253399640400000L

        /**
         * Builds {"columns":[{"start":"...","end":"..."},...]} and pairs it with the time range
         * the slices cover. forTouRequest only changes the year view. Any IOException, including
         * one for an unsupported view type, yields an empty string and an empty Interval instead
         * of a partial document.
         */
        fun getChartJson(startTime: Long, endTime: Long, viewType: ViewType, billingPeriods: List<BillingPeriod>, forTouRequest: Boolean = false): Pair<String, Interval> {
            val writer = StringWriter()
            val jsonWriter = JsonWriter(writer)
            return try {
                jsonWriter.beginObject()
                jsonWriter.name(COLUMNS)
                jsonWriter.beginArray()
                // The year view slices by billing period, and the others slice by fixed calendar
                // units starting at startTime.
                val timeRange: Interval = if (viewType === ViewType.Year) {
                    writeYearlyIntervals(jsonWriter, startTime, endTime, billingPeriods, forTouRequest)
                } else {
                    writeIntervals(jsonWriter, viewType, startTime, endTime)
                }
                jsonWriter.endArray()
                jsonWriter.endObject()
                // Flushing pushes buffered output into the StringWriter before it is read on the
                // next line.
                jsonWriter.flush()
                Pair(writer.toString(), timeRange)
            } catch (e: IOException) {
                Logger.e(UtilUsage::class.java, "Unable to generate json for request")
                val timeRange = Interval()
                Pair("", timeRange)
            }

        }

        /**
         * Splits [startTime, endTime] into hour slices for Day and day slices for Week and Month.
         * Other view types throw, and getChartJson turns that into its empty result.
         */
        @Throws(IOException::class)
        private fun writeIntervals(jsonWriter: JsonWriter, viewType: ViewType, startTime: Long, endTime: Long): Interval {
            val calendar = UtilDate.getServerCalendarInstance(startTime)
            val unit: Int
            when (viewType) {
                ViewType.Day -> unit = Calendar.HOUR_OF_DAY
                ViewType.Week, ViewType.Month -> unit = Calendar.DATE
                else -> throw IOException("ViewTypes [$viewType] is unsupported")
            }


            // The do-while always writes at least one slice, even when startTime is not before
            // endTime.
            do {
                jsonWriter.beginObject()
                jsonWriter.name(START)
                jsonWriter.value(calendar.timeInMillis.toString())
                // Each slice begins where the previous one ended, so the slices are contiguous.
                // For example, midnight to 03:30 in the Day view gives 0–1, 1–2, 2–3 and 3–03:30.
                calendar.add(unit, 1)
                jsonWriter.name(END)
                // The last slice is clipped to endTime, so the total never passes the requested
                // range.
                jsonWriter.value(if (calendar.timeInMillis >= endTime) endTime.toString() else calendar.timeInMillis.toString())
                jsonWriter.endObject()
            } while (calendar.timeInMillis < endTime)

            // The reported range is the requested one, not the possibly shorter clipped slices.
            return Interval(startTime, endTime)
        }

        /**
         * Lists the billing-period intervals that fall between the start and end indices. For TOU
         * requests it also pads the gaps with month slices and adds the unbilled period. It
         * returns the span from the first to the last listed interval.
         */
        @Throws(IOException::class)
        private fun writeYearlyIntervals(jsonWriter: JsonWriter, startTime: Long, endTime: Long, billingPeriods: List<BillingPeriod>, forTouRequest: Boolean): Interval {
            // Both indices are -1 when no period fits, and then nothing is added below.
            val indexRange = getStartEndBillingIndices(startTime, endTime, billingPeriods)
            // var because the loop below walks it up to laterIndex.
            var earlierIndex = indexRange.first
            val laterIndex = indexRange.second

            val timesToGraph = ArrayList<Interval>()

            // The range check makes this a no-op for the (-1, -1) result. Otherwise it adds every
            // period from earlierIndex to laterIndex, both included.
            if (earlierIndex in 0..laterIndex) {
                while (true) {
                    timesToGraph.add(billingPeriods[earlierIndex].interval)
                    if (earlierIndex == laterIndex) break
                    earlierIndex++
                }
            }

            if (forTouRequest) {
                // Gap filling runs before the empty check, so a TOU request with no matching
                // periods can still produce month slices covering the whole range.
                fillIntervalGaps(timesToGraph, startTime, endTime)
            }

            if (timesToGraph.isEmpty()) {
                return Interval()
            }

            // The first and last entries are taken after gap filling, which relies on the list
            // being in time order.
            val graphStartTime = timesToGraph.first().start
            val graphEndTime = timesToGraph.last().end

            // The returned range is fixed on the lines above first, so the unbilled interval
            // appended here is written to the JSON but does not widen the reported range.
            if (isUnbilled(billingPeriods.lastOrNull()) && forTouRequest) {
                timesToGraph.add(billingPeriods.last().interval) // add unbilled interval
            }

            for (interval in timesToGraph) {
                jsonWriter.beginObject()
                jsonWriter.name(START)
                jsonWriter.value(interval.start.toString())
                jsonWriter.name(END)
                jsonWriter.value(interval.end.toString())
                jsonWriter.endObject()
            }

            return Interval(graphStartTime, graphEndTime)
        }

        /**
         * Assumes timesToGraph is sorted by start. It inserts month-long slices wherever a gap
         * exists before each interval and after the last one up to endTime. The last slice of each
         * gap is shortened so it ends exactly where the next interval starts, or at endTime.
         */
        private fun fillIntervalGaps(timesToGraph: ArrayList<Interval>, startTime: Long, endTime: Long) {
            var index = 0
            // The cursor starts at startTime and always sits at the end of the last covered time.
            val timeCalendar = UtilDate.getServerCalendarInstance(startTime)
            // The size is re-read on every pass because insertions grow the list while it is
            // walked.
            while (index < timesToGraph.size) {
                val interval = timesToGraph[index]
                // No slice is inserted when the cursor is already at or past this interval's
                // start, for example when intervals touch or overlap.
                while (timeCalendar.timeInMillis < interval.start) {
                    val start = timeCalendar.timeInMillis
                    timeCalendar.add(Calendar.MONTH, 1)
                    // For example, with a gap of two and a half months, this inserts two full
                    // months, then a half month clipped to the interval start.
                    if (timeCalendar.timeInMillis > interval.start) {
                        timeCalendar.timeInMillis = interval.start // Ensure no date with overlap
                    }
                    val end = timeCalendar.timeInMillis
                    timesToGraph.add(index, Interval(start, end)) // add interval just before current interval
                    // The insert shifted the current interval one place right, so index moves with
                    // it and keeps pointing at that interval.
                    index++ // re-calculated size, don't do check twice on same item
                }
                // The next gap is measured from the end of the interval just covered.
                timeCalendar.timeInMillis = interval.end
                index++
            }
            // Pads the tail after the last interval. When the list was empty, this covers all of
            // startTime to endTime in month steps.
            while (timeCalendar.timeInMillis < endTime) {
                val start = timeCalendar.timeInMillis
                timeCalendar.add(Calendar.MONTH, 1)
                if (timeCalendar.timeInMillis > endTime) {
                    timeCalendar.timeInMillis = endTime
                }
                val end = timeCalendar.timeInMillis
                timesToGraph.add(Interval(start, end))
            }
        }

        /**
         * Returns the inclusive index range of billing periods that falls inside [startTime,
         * endTime], or (-1, -1) when there is none. writeYearlyIntervals relies on that pair
         * meaning "nothing".
         */
        fun getStartEndBillingIndices(startTime: Long, endTime: Long, billingPeriods: List<BillingPeriod>): Pair<Int, Int> {
            var earlierIndex: Int
            var laterIndex: Int
            if (billingPeriods.isNotEmpty()) {
                earlierIndex = getStartingBillingPeriodsIndex(billingPeriods, startTime)
                laterIndex = getEndingBillingPeriodsIndex(billingPeriods, endTime)
            } else {
                // This is a safety block.
                earlierIndex = -1
                laterIndex = -1
            }

            // This catches a -1 from either search and a start index past the end index. Both
            // cases are reset to (-1, -1), so callers only need one check.
            if (earlierIndex !in 0..laterIndex) {
                laterIndex = -1
                earlierIndex = -1
            }
            return Pair(earlierIndex, laterIndex)
        }

        /**
         * By billing period we mean the End date and not the Start date
         */
        private fun getStartingBillingPeriodsIndex(billingPeriods: List<BillingPeriod>, start: Long): Int {
            // Returns the first period whose revenue month ends at or after start, which assumes
            // the list is in ascending revenue-month order.
            billingPeriods.forEachIndexed { index, billingPeriod ->
                val startingMonthOfYearCal = UtilDate.getServerCalendarInstance()
                val revenuePeriod = billingPeriod.revenueMonth
                // The revenue month is turned into a timestamp and then moved to the end of its
                // month, so a period still counts when start falls partway through that month.
                val monthEndCal = UtilDate.getMonthEnd(UtilDate.getServerCalendarInstance(revenuePeriod.asTimestamp(startingMonthOfYearCal)))
                if (monthEndCal.timeInMillis >= start) { // Found the start of our billing periods.
                    return index
                }
            }
            return -1
        }

        /**
         * Scans from the newest period backwards and returns the last one whose revenue-month
         * timestamp lies strictly before end.
         */
        private fun getEndingBillingPeriodsIndex(billingPeriods: List<BillingPeriod>, end: Long): Int {
            for ((iterationIndex, billingPeriod) in billingPeriods.asReversed().withIndex()) {
                val revenuePeriod = billingPeriod.revenueMonth
                val startingMonthOfYearCal = UtilDate.getServerCalendarInstance()
                if (revenuePeriod.asTimestamp(startingMonthOfYearCal) < end) {
                    // Maps the reversed position back to the real index, e.g. with 5 periods,
                    // reversed position 0 is index 4.
                    return billingPeriods.size - iterationIndex - 1 // Normalizing the index in the collection
                }
            }
            return -1
        }

        /**
         * Flattens the reads of every reading summary into one list. It returns the first read
         * with intervals in the order set by Read.getReadComparator(true), or null when none has
         * intervals.
         */
        fun getMostRecentReadWithIntervals(summaries: List<MeterLocationReadingSummary>): Read? {
            val listOfAllReads = ArrayList<Read>()
            for (meterLocationReadingSummary in summaries) {
                for (readingSummary in meterLocationReadingSummary.readings) {
                    listOfAllReads += readingSummary.reads
                }
            }

            val readDateComparator = Read.getReadComparator(true)

            listOfAllReads.sortWith(readDateComparator)

            return listOfAllReads.firstOrNull { it.hasIntervals }
        }

        /**
         * Will return the [Meter] number and add the description appended if it is available
         */
        fun getMeterNumberAndDescription(meter: Meter): String {
            // Descriptions come from the user profile's map, keyed by meter number.
            val customDescription = getMeterDescription(meter.meterNumber)
            // Null, empty or whitespace-only descriptions fall back to the bare meter number.
            return if (customDescription.isNullOrBlank()) {
                meter.meterNumber
            } else {
                "${meter.meterNumber} — $customDescription"
            }
        }

        /**
         * Will return the [Meter] number and add the description appended if it is available
         */
        fun getMeterNumberAndDescription(meterId: MeterId): String {
            // Same rule as the Meter overload, but keyed by the MeterId's meter number.
            val customDescription = getMeterDescription(meterId.meterNumber)
            return if (customDescription.isNullOrBlank()) {
                meterId.meterNumber
            } else {
                "${meterId.meterNumber} — $customDescription"
            }
        }

        /**
         * Any exception while reading the profile is logged and treated as "no description".
         */
        private fun getMeterDescription(meterNumber: String): String? {
            try {
                return profileManager?.getUserProfile()?.customMeterDescriptionMap?.get(meterNumber)
            } catch (e: Exception) {
                Logger.e(UtilUsage::class.java, "Failed to get customMeterDescriptions. Stopping...")
            }
            return null
        }

        /**
         * Builds one row for each parent that no sub meter points to, then places each sub meter.
         * A sub joins the first row that already holds any of its parents, otherwise it starts a
         * new row with all its parents. Sorting by meter number makes the row order, and which row
         * a shared sub joins, repeatable.
         */
        fun buildParentsAndSubs(meters: ArrayList<Meter>): ArrayList<ParentAndSubMeters> {
            val parentsAndSubs = ArrayList<ParentAndSubMeters>()
            val unrelatedAndSubmeters = getUnrelatedAndSubmeters(meters)
            val parentMetersLeftOverSorted = unrelatedAndSubmeters.first.sortedBy { it.meterNumber }
            val subMetersSorted = unrelatedAndSubmeters.second.sortedBy { it.meterNumber }

            // First, every parent is sure to go in its own row
            parentMetersLeftOverSorted.forEach {
                // These rows start with no subs. A sub can still join one later through the lookup
                // below.
                parentsAndSubs.add(ParentAndSubMeters(mutableSetOf(it), LinkedHashSet()))
            }

            // Second, check each [Meter] containing subs to see if the parent exists and take proper action
            subMetersSorted.forEach { potentialSub ->
                var parentFound = false
                // The first parent found in any row decides the row, even if the sub's other
                // parents sit in different rows.
                for (parentMeter in potentialSub.parentMeters) {
                    val indexParentAdded = getIndexWhereParentExists(parentMeter, parentsAndSubs)
                    if (indexParentAdded != -1) {
                        parentFound = true
                        with(parentsAndSubs[indexParentAdded]) {
                            subMeters.add(potentialSub)
                            // All of the sub's parents are merged into the row, so later subs
                            // sharing any of them land in the same row. Adding to the parent set
                            // does not duplicate because it is a set.
                            parentMeters.addAll(potentialSub.parentMeters)
                        }
                        break
                    }
                }
                if (!parentFound) {
                    parentsAndSubs.add(ParentAndSubMeters(LinkedHashSet<Meter>().apply {
                        addAll(potentialSub.parentMeters)
                    }, mutableSetOf(potentialSub)))
                }
            }
            return parentsAndSubs
        }

        /**
         * Splits the meters into parents that no sub points to and the sub meters themselves. A
         * meter counts as a sub when isParentMeter is false.
         */
        private fun getUnrelatedAndSubmeters(filterMeters: ArrayList<Meter>): Pair<ArrayList<Meter>, ArrayList<Meter>> {
            // Starts from a copy so removals do not touch the caller's list.
            val parentMetersLeftOver = ArrayList<Meter>(filterMeters)
            val subMeters = ArrayList<Meter>() // Note: This list will not include SubMeters of SubMeters
            filterMeters.forEach {
                if (!it.isParentMeter) {
                    // remove takes out only the first equal entry, so a meter listed twice in the
                    // input leaves one copy behind.
                    parentMetersLeftOver.remove(it)
                    subMeters.add(it)
                    // Parents referenced by a sub are removed here. They reappear in
                    // buildParentsAndSubs through that sub's row instead.
                    it.parentMeters.forEach { parent ->
                        parentMetersLeftOver.remove(parent)
                    }
                }
            }

            return Pair(parentMetersLeftOver, subMeters)
        }

        /**
         * Linear search for the first row whose parent set contains this meter, returning -1 when
         * none does.
         */
        private fun getIndexWhereParentExists(parentMeter: Meter, parentsAndSubs: ArrayList<ParentAndSubMeters>): Int {
            for (i in 0 until parentsAndSubs.size) {
                if (parentsAndSubs[i].parentMeters.contains(parentMeter)) {
                    return i
                }
            }
            return -1
        }

        /**
         * Demand is shown when any active rate schedule at the location appears in the co-op's
         * list of schedules allowed to view demand. It is false for an empty schedule list.
         */
        fun getDemandVisibility(serviceLocation: ServiceLocation, coopConfiguration: CoopConfiguration): Boolean {
            val activeRateSchedules = serviceLocation.activeRateSchedules
            val rateSchedulesThatCanViewDemand = coopConfiguration.settings.rateSchedulesThatMayViewDemandUsageList
            for (activeRateSchedule in activeRateSchedules) {
                if (rateSchedulesThatCanViewDemand.contains(activeRateSchedule)) {
                    return true
                }
            }
            return false
        }

        fun getCostVisibility(account: Account, coopConfiguration: CoopConfiguration): Boolean {
            // Cost is shown only when the co-op enables cost on the graph and the account is not
            // prepaid.
            return coopConfiguration.settings.includeCostOnGraph && !UtilAccount.isAccountPrepaid(account)
        }

        /**
         * Keeps only the enabled entries and copies their rate type, name and colour into the
         * saved form.
         */
        fun getRatePreferencesToSave(availableRateTypes: List<RateTypeNameAndColorSettingsEntry>): ArrayList<RateTypeNameAndColor> {
            val ratesToSave = ArrayList<RateTypeNameAndColor>()
            availableRateTypes.forEach {
                if (it.enabled) {
                    ratesToSave.add(RateTypeNameAndColor(it.rateType, it.rateName, it.color))
                }
            }
            return ratesToSave
        }

        /*
        Only remove the TOTAL flow when other flow directions are also being requested
         */
        fun shouldRemoveTotalFlow(flows: Set<FlowDirection>): Boolean = flows.contains(FlowDirection.TOTAL) && flows.size > 1

        /**
         * Returns the earliest interval start among the reads. An empty list throws
         * IllegalArgumentException from require.
         */
        fun getStart(reads: List<Read>): Long {
            require(reads.isNotEmpty()) { "[reads] cannot be empty" }

            // Starting at Long.MAX_VALUE ensures the first read always replaces it.
            var start = Long.MAX_VALUE
            reads.forEach {
                if (it.interval.start < start) {
                    start = it.interval.start
                }
            }

            return start
        }

        /**
         * In the year view, the point's time is its revenue month as a timestamp. In other views
         * it is the interval start. A null read, or a missing revenue month in the year view,
         * gives null.
         */
        fun getIntervalStart(viewType: ViewType, read: Read?): Long? {
            return if (viewType == ViewType.Year) {
                read?.revenueMonth?.asTimestamp(UtilDate.getServerCalendarInstance())
            } else {
                read?.interval?.start
            }
        }

        /**
         * Returns the latest interval end among the reads. An empty list throws
         * IllegalArgumentException.
         */
        fun getEnd(reads: List<Read>): Long {
            require(reads.isNotEmpty()) { "[reads] cannot be empty" }

            // Starting at Long.MIN_VALUE ensures the first read always replaces it.
            var end = Long.MIN_VALUE
            reads.forEach {
                if (it.interval.end > end) {
                    end = it.interval.end
                }
            }

            return end
        }

        /**
         * Keeps the reads that containedWithinRange accepts, in their original order, in a new
         * list.
         */
        fun getReadsWithinRange(viewType: ViewType, startTime: Long, endTime: Long, reads: ArrayList<Read>): ArrayList<Read> {
            val inRangeReads = ArrayList<Read>()
            reads.forEach {
                if (containedWithinRange(viewType, startTime, endTime, it)) {
                    inRangeReads.add(it)
                }
            }
            return inRangeReads
        }

        fun containedWithinRange(viewType: ViewType, startTime: Long, endTime: Long, read: Read): Boolean {
            val start = read.interval.start
            val end = read.interval.end
            // Inclusive overlap test, so a read that ends exactly at startTime or starts exactly
            // at endTime still counts.
            val containedWithinInterval = end >= startTime && start <= endTime
            // In the year view, a read also counts when its revenue month lies in the range or is
            // unbilled, so unbilled reads are always kept there.
            if (viewType == ViewType.Year && read.revenueMonth != null) {
                // convert revenue month -> calendar time
                val revisedCalendar = UtilDate.getServerCalendarInstance()
                revisedCalendar.timeInMillis = read.revenueMonth!!.asTimestamp(revisedCalendar)
                val revenueMonthTimestamp = read.revenueMonth!!.asTimestamp(revisedCalendar)
                val containedWithinYear = revenueMonthTimestamp in startTime..endTime
                // The year is read from the calendar that was moved to the revenue-month
                // timestamp.
                val isUnbilledYear = revisedCalendar[Calendar.YEAR] == UNBILLED_YEAR
                return containedWithinYear || isUnbilledYear || containedWithinInterval
            }
            return containedWithinInterval
        }

        /**
         * Builds the revenue month used for unbilled data by moving the seed timestamp to the end
         * of its year.
         */
        fun getUnbilledRevenueMonth(): RevenueMonth {
            val unbilledCalendar = UtilDate.getServerCalendarInstance(UNBILLED_YEAR_MILLIS)
            UtilDate.setCalendarToEndOfYear(unbilledCalendar)
            return RevenueMonth(unbilledCalendar.timeInMillis, UtilDate.getServerCalendarInstance())
        }

        /**
         * A read without a revenue month is never unbilled.
         */
        fun isUnbilled(read: Read): Boolean {
            read.revenueMonth?.let {
                return it.year >= UNBILLED_YEAR
            }
            return false
        }

        /**
         * A null billing period counts as billed, which lets callers pass lastOrNull() directly.
         */
        fun isUnbilled(billingPeriod: BillingPeriod?): Boolean {
            return billingPeriod?.run {
                revenueMonth.year >= UNBILLED_YEAR
            } ?: false
        }

        /**
         * True only in the year view, and only when the date is at or after the start of the
         * current server-calendar year.
         */
        fun isViewingCurrentUsageYear(date: Long, viewType: ViewType): Boolean {
            val startOfYear = UtilDate.getServerCalendarInstance()
            UtilDate.setCalendarToStartOfYear(startOfYear)

            return date >= startOfYear.timeInMillis && ViewType.Year == viewType
        }

        /**
         * Make each [Read] value positive or negative depending on the [ReadingSummary.flowDirection].
         * We don't want positive readings to show negative, and vice versa.
         *
         * @param readingSummary The readingSummary who we want to flip the reads on it's [Read]
         */
        fun normalizeFlowDirection(readingSummary: ReadingSummary) {
            // If Total / Net or NONE do nothing
            for (read in readingSummary.reads) {
                // The metrics object is changed in place, so every holder of these reads sees the
                // new signs.
                val metric = read.metrics
                // FORWARD forces every figure to be non-negative, REVERSE forces every figure to
                // be non-positive, and any other direction leaves the values as they are.
                if (FlowDirection.FORWARD == readingSummary.flowDirection) {
                    metric.average = Math.abs(metric.average)
                    metric.total = Math.abs(metric.total)
                    metric.maximum = Math.abs(metric.maximum)
                    metric.minimum = Math.abs(metric.minimum)
                    metric.totalPrice = Math.abs(metric.totalPrice)
                } else if (FlowDirection.REVERSE == readingSummary.flowDirection) {
                    metric.average = negativeValue(metric.average)
                    metric.total = negativeValue(metric.total)
                    metric.maximum = negativeValue(metric.maximum)
                    metric.minimum = negativeValue(metric.minimum)
                    metric.totalPrice = negativeValue(metric.totalPrice)
                }
            }
        }

        /**
         * Returns minus the absolute value, but leaves zero alone, so a zero reading is never
         * turned into -0.0, which would format with a minus sign.
         */
        private fun negativeValue(value: Double): Double {
            return if (value != 0.0) {
                -(Math.abs(value))
            } else {
                value
            }
        }

        fun formatReading(amount: Double, unitsOfMeasure: UnitsOfMeasure?, ceiling: Boolean = true): String {
            // With ceiling on, amounts of 100 or more, or -100 or less, lose their decimals, e.g.
            // 1234.56 becomes "1,235" while 12.3 becomes "12.30". Grouping and the decimal mark
            // follow the default locale.
            val container = if (ceiling && Math.abs(amount) >= CEILING) {
                "%,.0f"
            } else {
                "%,.02f"
            }
            val formatted = String.format(container, amount)
            // The unit's short label is appended after a space. A null unit leaves the number
            // alone.
            return unitsOfMeasure?.let {
                formatted + " " + it.shortLabel
            } ?: formatted
        }

        /**
         * Computes the integer key that places a point on the graph for the given view.
         */
        fun getReadingKey(startTimeCal: Calendar, viewType: ViewType, read: Read? = null): Int {
            return when (viewType) {
                ViewType.Day -> {
                    // Day keys add 60 per minute to the converted hour, so points within the day
                    // sort by time.
                    val pointKey = UtilDate.hoursToSeconds(startTimeCal[Calendar.HOUR_OF_DAY]) +
                            startTimeCal[Calendar.MINUTE] * 60
                    pointKey
                }
                ViewType.Week, ViewType.Month, ViewType.Dashboard -> {
                    // Packs the date as year*10000 + zero-based month*100 + day. Month stays below
                    // 12 and day at most 31, so keys sort in calendar order, e.g. month index 4,
                    // day 7 adds 407.
                    val pointKey = startTimeCal[Calendar.YEAR] * 10000 +
                            startTimeCal[Calendar.MONTH] * 100 +
                            startTimeCal[Calendar.DAY_OF_MONTH]
                    pointKey
                }
                ViewType.Year -> {
                    // With a read, the year key comes from its revenue month: 12 for unbilled, so
                    // it sorts after the twelve months, otherwise monthInt minus 1. A read without
                    // a revenue month gets -1.
                    read?.let {
                        if (isUnbilled(it)) {
                            return 12
                        }
                        val key = it.revenueMonth?.monthInt ?: 0
                        return key - 1
                    }
                    // Without a read, the calendar's zero-based month is used directly.
                    startTimeCal.get(Calendar.MONTH)
                }
            }
        }

        /**
         * A meter counts as net when the co-op flags it as net. Otherwise the flow directions of
         * all its reads, across every rate type, are checked.
         */
        fun isNetMeter(meter: Meter, reads: Map<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>): Boolean {
            // First, check Coop provided value
            if (meter.isNet) {
                return true
            }
            // Second, check matching readings
            val meterReads = reads[meter.meterId]
            // Collecting into a set means the same flow under several rate types counts once.
            val netFlows = HashSet<FlowDirection>()
            meterReads?.entries?.forEach {
                netFlows.addAll(it.value.keys)
            }

            // More than one flow (e.g. FORWARD and REVERSE) counts as net, not only NET.
            return netFlows.size > 1 || netFlows.contains(FlowDirection.NET)
        }

        /**
         * Returns the no-data string for a null read. Otherwise it gives the total with two
         * decimals, since ceiling is off, plus a date range.
         */
        fun getFormattedUsageValueAndDate(read: Read?, unitOfMeasure: UnitsOfMeasure, viewType: ViewType, context: Context): String {
            if (read == null) {
                return context.getString(R.string.usage_text_no_data)
            }
            val readValueString = formatReading(read.metrics.total, unitOfMeasure, false)
            return if (unitOfMeasure == UnitsOfMeasure.KW) { // No date is appended for KW
                readValueString
            } else {
                addFormattedDate(readValueString, read, viewType, context)
            }
        }

        /**
         * Returns the read with the highest total, breaking ties in favour of the one that ends
         * earliest, or null for an empty map. For example, totals of 5 ending at 10 and 5 ending
         * at 8 give the second.
         */
        fun getHighRead(reads: Map<Int, Read>): Read? {
            if (reads.isEmpty()) {
                return null
            }
            // Seeding with the first value means the loop compares it to itself once, which
            // changes nothing.
            var maxRead = reads.values.iterator().next()
            reads.values.forEach {
                if (it.metrics.total > maxRead.metrics.total) {
                    maxRead = it
                } else if (it.metrics.total == maxRead.metrics.total && it.interval.end < maxRead.interval.end) {
                    maxRead = it
                }
            }
            return maxRead
        }

        /**
         * Mirror of getHighRead: lowest total, ties going to the earliest end, or null when empty.
         */
        fun getLowRead(reads: Map<Int, Read>): Read? {
            if (reads.isEmpty()) {
                return null
            }
            var minRead = reads.values.iterator().next()
            reads.values.forEach {
                if (it.metrics.total < minRead.metrics.total) {
                    minRead = it
                } else if (it.metrics.total == minRead.metrics.total && it.interval.end < minRead.interval.end) {
                    minRead = it
                }
            }
            return minRead
        }

        /**
         * Mean of the read totals. An empty map returns 0.0 instead of the NaN that 0.0 / 0 would
         * give.
         */
        fun getAvgUsage(reads: Map<Int, Read>): Double {
            return if (reads.isEmpty()) {
                0.0
            } else {
                val totalUsage = getTotalUsage(reads)
                totalUsage / reads.size
            }
        }

        /**
         * Sums the read totals. An empty map gives 0.0.
         */
        fun getTotalUsage(reads: Map<Int, Read>): Double {
            return reads.entries.sumByDouble { it.value.metrics.total }
        }

                /**
                 * Cost counterpart of getFormattedUsageValueAndDate. The price is formatted as
                 * currency, and the date is always appended when there is a read.
                 */
                fun getFormattedCostValueAndDate(read: Read?, viewTypes: ViewType, context: Context): String {
            return if (read == null) {
                context.getString(R.string.usage_text_no_data)
            } else {
                val readValueString = UtilCurrency.formatCurrency(read.metrics.totalPrice)
                addFormattedDate(readValueString, read, viewTypes, context)
            }
        }

        /**
         * Mean of the read prices, with 0.0 for an empty map.
         */
        fun getAvgCost(reads: Map<Int, Read>): Double {
            return if (reads.isEmpty()) {
                0.0
            } else {
                val totalUsage = getTotalCost(reads)
                totalUsage / reads.size
            }
        }

        /**
         * Sums the read prices. An empty map gives 0.0.
         */
        fun getTotalCost(reads: Map<Int, Read>): Double {
            return reads.entries.sumByDouble { it.value.metrics.totalPrice }
        }

        /**
         * Read with the highest price, ties going to the earliest end, or null when empty.
         */
        fun getHighCostRead(reads: Map<Int, Read>): Read? {
            if (reads.isEmpty()) {
                return null
            }
            var maxRead = reads.values.iterator().next()
            reads.values.forEach {
                if (it.metrics.totalPrice > maxRead.metrics.totalPrice) {
                    maxRead = it
                } else if (it.metrics.totalPrice == maxRead.metrics.totalPrice && it.interval.end < maxRead.interval.end) {
                    maxRead = it
                }
            }
            return maxRead
        }

        /**
         * Read with the lowest price, ties going to the earliest end, or null when empty.
         */
        fun getLowCostRead(reads: Map<Int, Read>): Read? {
            if (reads.isEmpty()) {
                return null
            }
            var minRead = reads.values.iterator().next()
            reads.values.forEach {
                if (it.metrics.totalPrice < minRead.metrics.totalPrice) {
                    minRead = it
                } else if (it.metrics.totalPrice == minRead.metrics.totalPrice && it.interval.end < minRead.interval.end) {
                    minRead = it
                }
            }
            return minRead
        }

        /**
         * Unbilled reads get the unbilled label and no date. Others get the date range for their
         * start in parentheses, or the bare value when no start can be found.
         */
        private fun addFormattedDate(readValueString: String, read: Read, viewType: ViewType, context: Context): String {
            if (isUnbilled(read)) {
                return "${readValueString} ${context.getString(R.string.usage_summary_unbilled)}"
            }
            val startDate = getIntervalStart(viewType, read) ?: return readValueString
            return "${readValueString} (${UtilDate.getFormattedDateRange(context, viewType, startDate)})"
        }
    }
}

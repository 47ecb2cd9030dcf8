package coop.nisc.android.core.server.provider

import android.util.LongSparseArray
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.meter.IntervalReading
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.ReadingSummary
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.pojo.usage.RevenueMonth
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilUsage
import javax.inject.Inject

/**
 * Caches time-of-use interval readings in the Room database, reads them back grouped by meter, and
 * reports which meters have cached rows; the interval-reading provider supplies billing-period and
 * presentment-profile lookups.
 */
@Mockable
open class DefaultDatabaseTouReadingProvider @Inject constructor(
    private val databaseProvider: NiscMobileRoomDatabaseProvider,
    private val databaseIntervalReadingProvider: DefaultDatabaseIntervalReadingProvider
): DatabaseTouReadingProvider {
    override suspend fun insertTouReadings(
        request: TouReadingRequest,
        summaries: List<MeterLocationReadingSummary>,
        timestamp: Long
    ) {
        // A yearly request with no billing periods writes nothing; every other request replaces
        // cached rows for each summary that has reads.
        if(request.viewType != ViewType.Year || request.billingPeriods.isNotEmpty()) {
            val dao = databaseProvider.get().intervalReadingDAO()
            try {
                (databaseProvider.get() as RoomDatabase).withTransaction {
                    for(meterLocationSummary in summaries) {
                        val externalBaseId = meterLocationSummary.meterLocation
                        for (summary in meterLocationSummary.readings) {
                            val reads = summary.reads
                            if (reads.isNotEmpty()) {
                                val meterId = MeterId(
                                    summary.meterNumber,
                                    summary.getParentMeterNumberAsSet(),
                                    summary.channel,
                                    summary.unitOfMeasure,
                                    summary.industry,
                                    externalBaseId,
                                    summary.meterSubType
                                )
                                // Clears existing rows for this meter, channel, flow direction and
                                // rate type between the first and last read's times, so storing
                                // the same period again replaces rows instead of duplicating them.
                                dao.deleteIntervalReadingsForTouRequest(
                                    request.serviceLocationNumber,
                                    request.viewType,
                                    UtilUsage.getStart(reads),
                                    UtilUsage.getEnd(reads),
                                    meterId.meterNumber,
                                    meterId.unitsOfMeasure,
                                    meterId.industry,
                                    summary.flowDirection,
                                    summary.channel,
                                    summary.rateScheduleRefType
                                )
                                // Must run before insertReads: it sets revenueMonth on these same
                                // Read objects, which insertReads then turns into IntervalReading
                                // rows.
                                addRevenueMonthToTouReadings(request, meterId, reads)
                                insertReads(request, reads, summary, timestamp, externalBaseId)
                                // The meter is flagged only when the summary had at least one
                                // read.
                                setTouMeter(meterId.meterNumber)
                            }
                        }
                    }
                }
            } catch(ex: Exception) {
                // The exception is logged and not rethrown, so callers cannot tell a rolled-back
                // insert from a successful one.
                Logger.e(DefaultDatabaseTouReadingProvider::class.java, "Error occured while inserting tou readings so aborting transaction", ex)
            }
        }
    }

    override suspend fun getTouReadings(
        request: TouReadingRequest,
        flowDirections: List<FlowDirection>,
        rateTypes: List<RateTypeNameAndColor>
    ): HashMap<MeterId, MeterLocationReadingSummary> {
        val readingsByMeterId = HashMap<MeterId, MeterLocationReadingSummary>()
        val meterIds = request.meterIds
        // An empty meter list returns an empty map. This also keeps
        // getIntervalReadingsForTouRequest from calling first() on an empty list.
        if(meterIds.isNotEmpty()) {
            val touIntervalReadings = getIntervalReadingsForTouRequest(
                request,
                flowDirections,
                rateTypes
            )
            if (touIntervalReadings.isNotEmpty()) {
                val intervalMap = IntervalReading.getReadingToMeterIdMap(touIntervalReadings)
                val presentmentProfiles =
                    databaseIntervalReadingProvider.getPresentmentProfileMap(request.serviceLocationNumber)
                for (meterId in meterIds) {
                    // Null when the service location has no presentment profile for this meter
                    // number; that null is still assigned to each summary.
                    val profile = presentmentProfiles[meterId.meterNumber]
                    val intervalReadings = intervalMap[meterId] ?: ArrayList()
                    val meterHourlyReadings = IntervalReading.toReadingSummaries(intervalReadings)
                    // Meters with no matching readings are left out of the map rather than mapped
                    // to an empty summary.
                    if (meterHourlyReadings.isNotEmpty()) {
                        for (hourlyReadingSummary in meterHourlyReadings) {
                            UtilUsage.normalizeFlowDirection(hourlyReadingSummary)
                            hourlyReadingSummary.profile = profile
                        }
                        readingsByMeterId[meterId] = MeterLocationReadingSummary(
                            meterId.externalBaseId,
                            meterHourlyReadings
                        )
                    }
                }
            }
        }
        return readingsByMeterId
    }

    /**
     * Runs getTouReadings, then turns each meter's summary into nested maps: rate type, then flow
     * direction, then reading key, then Read.
     */
    override suspend fun getSummarizedTouReadings(
        request: TouReadingRequest,
        flowDirections: ArrayList<FlowDirection>,
        rateTypes: ArrayList<RateTypeNameAndColor>
    ): HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>> {
        val readings = HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>()
        val meterReadingSummaries = getTouReadings(request, flowDirections, rateTypes)
        for ((meterId, meterLocationReadingSummary) in meterReadingSummaries) {
            readings[meterId] = getSummarizedReadingsForMeterLocation(request.viewType,
                meterLocationReadingSummary)
        }
        return readings
    }

    override suspend fun getRateTypes(meterNumbers: Set<String>): List<RateTypeNameAndColor> {
        return databaseProvider.get().intervalReadingDAO().getRateTypesForMeters(meterNumbers)
    }

    /**
     * Each requested meter maps to whether at least one row exists across every flow direction
     * between startDate and endDate. Yearly views use the yearly query and others use the
     * non-yearly one.
     */
    override suspend fun hasReadings(request: TouReadingRequest): HashMap<MeterId, Boolean> {
        val hasReadings = HashMap<MeterId, Boolean>()
        for (meterId in request.meterIds) {
            val dao = databaseProvider.get().intervalReadingDAO()
            val hasReading = if(request.viewType == ViewType.Year) {
                dao.getATouYearlyReading(request.serviceLocationNumber, meterId.meterNumber, request.viewType, meterId.unitsOfMeasure, meterId.industry, FlowDirection.values().toList(), request.startDate, request.endDate) != null
            } else {
                dao.getATouNonYearlyReading(request.serviceLocationNumber, meterId.meterNumber, request.viewType, meterId.unitsOfMeasure, meterId.industry, FlowDirection.values().toList(), request.startDate, request.endDate) != null
            }
            hasReadings[meterId] = hasReading
        }
        return hasReadings
    }

    /**
     * Writes one row per read that falls inside the request's view range, one DAO insert at a
     * time. Each row is tagged with the caller's timestamp, view type, service location and
     * external base id.
     */
    suspend fun insertReads(
        request: TouReadingRequest,
        reads: List<Read>,
        summary: ReadingSummary,
        timestamp: Long,
        externalBaseId: String
    ) {
        for (read in reads) {
            if (UtilUsage.containedWithinRange(request.viewType, request.startDate, request.endDate, read)) {
                val intervalReading = IntervalReading(
                    summary,
                    read,
                    timestamp,
                    request.viewType,
                    request.serviceLocationNumber,
                    externalBaseId
                )
                val dao = databaseProvider.get().intervalReadingDAO()
                dao.insertIntervalReading(intervalReading)
            }
        }
    }

    /**
     * Matches each read to a revenue month by the exact start time of its interval. For example,
     * if a billing period starts at 1000 with month M, a read starting at 1000 gets M, while a
     * read starting at 1500 gets null.
     */
    suspend fun addRevenueMonthToTouReadings(request: TouReadingRequest, meterId: MeterId, reads: List<Read>) {
        val revenueMonthByStartTime = LongSparseArray<RevenueMonth>()
        val meterNumber = request.meterIds.map { it.meterNumber }
        // Looks up the unbilled period using every meter number in the request, combined with this
        // meter's units and industry.
        val unbilledBillingPeriod = databaseIntervalReadingProvider.getUnbilledBillingPeriod(
            meterNumber,
            meterId.unitsOfMeasure,
            meterId.industry
        )
        if (unbilledBillingPeriod != null) {
            revenueMonthByStartTime.put(
                unbilledBillingPeriod.interval.start,
                UtilUsage.getUnbilledRevenueMonth()
            )
        }
        // Billing periods are added after the unbilled entry. If both share a start time, the
        // billing period's revenue month wins.
        for (billingPeriod in request.billingPeriods) {
            revenueMonthByStartTime.put(
                billingPeriod.interval.start,
                billingPeriod.revenueMonth
            )
        }
        for (touReading in reads) {
            touReading.revenueMonth = revenueMonthByStartTime.get(touReading.interval.start)
        }
    }

    /**
     * Units and industry are taken from the first meter id and applied to all meter numbers. The
     * caller must ensure meterIds is not empty.
     */
    private suspend fun getIntervalReadingsForTouRequest(request: TouReadingRequest, directions: List<FlowDirection>, rateTypes: List<RateTypeNameAndColor>): List<IntervalReading> {
        val dao = databaseProvider.get().intervalReadingDAO()
        val meterNumbers = request.meterIds.map { it.meterNumber }
        val industry = request.meterIds.first().industry
        val units = request.meterIds.first().unitsOfMeasure
        // Non-yearly views use a plain range query. Past years use the yearly query, and the
        // current usage year uses a variant that also takes UNBILLED_YEAR_MILLIS.
        var tempReadings: List<IntervalReading> = if(request.viewType != ViewType.Year) {
            dao.getTouIntervalReadingsForRequest(request.serviceLocationNumber, meterNumbers, request.viewType, units, industry, directions, request.startDate, request.endDate)
        } else if(!UtilUsage.isViewingCurrentUsageYear(request.startDate, request.viewType)) {
            dao.getYearlyTouIntervalReadingsForRequest(request.serviceLocationNumber, meterNumbers, request.viewType, units, industry, directions, request.startDate, request.endDate)
        } else {
            dao.getYearlyTouIntervalReadingsForRequestWithUnbilled(request.serviceLocationNumber, meterNumbers, request.viewType, units, industry, directions, request.startDate, request.endDate, UtilUsage.UNBILLED_YEAR_MILLIS)
        }

        // Every requested rate type is stored as a key. Readings are kept only if their rate type
        // matches one of these keys, so an empty rateTypes list returns no readings.
        val rateTypeMap = HashMap<RateTypeNameAndColor, Boolean>()
        for(rateType in rateTypes) {
            rateTypeMap[rateType] = true
        }

        val readings = tempReadings.filter {
            // A null rateScheduleRefType is compared as an empty string, so it matches only a
            // requested rate type whose ref type is empty.
            val rateTypeNameAndColor = RateTypeNameAndColor(it.rateScheduleRefType ?: "", it.rateScheduleName, it.color)
            rateTypeMap[rateTypeNameAndColor] ?: false
        }
        return readings
    }

    suspend fun setTouMeter(meterNumber: String) {
        databaseProvider.get().meterDAO().markTouMeter(meterNumber)
    }

    private fun getSummarizedReadingsForMeterLocation(
        viewType: ViewType,
        meterLocationReadingSummary: MeterLocationReadingSummary
    ): HashMap<RateTypeNameAndColor, HashMap<FlowDirection, HashMap<Int, Read>>> {
        val all = HashMap<RateTypeNameAndColor, HashMap<FlowDirection, HashMap<Int, Read>>>()
        // One calendar is reused and reset to each read's start before its key is computed.
        val calendar = UtilDate.getServerCalendarInstance()
        for((rateType, summaries) in meterLocationReadingSummary.summariesByRateTypeNameAndColor) {
            for(summary in summaries) {
                val flowDirection = summary.flowDirection
                // Summaries without a flow direction are skipped entirely.
                if(flowDirection != null) {
                    var flowMap = all[rateType] ?: HashMap()
                    val readingMap = HashMap<Int, Read>()
                    for (read in summary.reads) {
                        calendar.timeInMillis = read.interval.start
                        val key = UtilUsage.getReadingKey(calendar, viewType, read)
                        // Reads that produce the same key overwrite each other, so the last one in
                        // the list is kept.
                        readingMap[key] = read
                    }
                    // A flow direction is added only if it has reads. The rate type entry is still
                    // stored even if its flow map stays empty.
                    if(readingMap.isNotEmpty()) {
                        flowMap[flowDirection] = readingMap
                    }
                    all[rateType] = flowMap
                }
            }
            // When every summary for this rate type lacked a flow direction, this is a new map
            // that is then thrown away. Otherwise it is the stored map, so removing TOTAL changes
            // the result directly.
            val flowMap = all[rateType] ?: HashMap()
            @Suppress("NAME_SHADOWING") val flowDirections = flowMap.keys
            if(UtilUsage.shouldRemoveTotalFlow(flowDirections)) {
                flowMap.remove(FlowDirection.TOTAL)
            }
        }

        return all
    }
}

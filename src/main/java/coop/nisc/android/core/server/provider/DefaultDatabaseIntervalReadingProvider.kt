/*
 * Reads and writes a Room database of interval readings, billing periods, meters and presentment
 * profiles for the usage screens. The class keeps no state of its own besides the injected
 * database provider, and every method fetches its DAO through databaseProvider.get() when it runs.
 * Reading requests go from getReadings, which groups stored IntervalReading rows per MeterId and
 * attaches presentment profiles, into getSummarizedReadings, which keys each read by period.
 * getStartAndEndTime runs two stored-time queries concurrently to choose the next fetch window,
 * and insertReadings writes a whole batch in one transaction, logging and swallowing any failure.
 */
package coop.nisc.android.core.server.provider

import androidx.room.withTransaction

import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.database.dao.IntervalReadingDAO
import coop.nisc.android.core.database.dao.MeterDAO
import coop.nisc.android.core.database.dao.PresentmentProfileDAO
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.meter.IntervalReading
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.Interval
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.PresentmentProfile
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.ReadingSummary
import coop.nisc.android.core.pojo.reading.ReadingType
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilMath
import coop.nisc.android.core.util.UtilUsage

import java.util.Calendar

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

@Mockable
open class DefaultDatabaseIntervalReadingProvider
/**
 * The injected provider is the only field, and the methods take DAOs from it through get() on each
 * call rather than holding a DAO.
 */
@Inject constructor(internal val databaseProvider: NiscMobileRoomDatabaseProvider) :
    DatabaseIntervalReadingProvider {

    // This is the only method here that switches to Dispatchers.IO itself; the other suspend
    // methods run their DAO calls on the caller's dispatcher.
    override suspend fun deleteAllReadings() {
        withContext(Dispatchers.IO) { databaseProvider.get().intervalReadingDAO().deleteAllReadings() }
    }

    @Deprecated("Use the suspend fun deleteAllReadings")
    override fun deleteAllReadingsBlocking() {
        // runBlocking waits for its launched child, so the calling thread is blocked until the
        // suspend deletion has finished.
        runBlocking { launch { deleteAllReadings() } }
    }

    // Billing periods are always read at ViewType.Year, whatever view the caller is showing.
    override suspend fun getBillingPeriods(
        meterNumbers: List<String>,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry?,
    ): List<BillingPeriod> =
        databaseProvider
            .get()
            .intervalReadingDAO()
            .getBillingPeriods(meterNumbers, unitsOfMeasure, industry, ViewType.Year)

    // Returns the stored year-view billing periods between start and end, and also appends the
    // unbilled period when start falls in the current usage year.
    override suspend fun getBillingPeriodsInTimeRange(
        meterNumbers: List<String>,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry?,
        start: Long,
        end: Long,
    ): List<BillingPeriod> {
        val intervalReadingDAO: IntervalReadingDAO = databaseProvider.get().intervalReadingDAO()
        val periodsInTimeRange: MutableList<BillingPeriod> =
            intervalReadingDAO.getBillingPeriodsInTimeRange(
                meterNumbers,
                unitsOfMeasure,
                industry,
                ViewType.Year,
                start,
                end,
            )
                .toMutableList()
        // The unbilled period, when there is one, is added as the last element, after the periods
        // returned by the DAO.
        return when {
            // Not hitting the unbilled reading
            !UtilUsage.isViewingCurrentUsageYear(start, ViewType.Year) -> {
                periodsInTimeRange
            }
            else ->
                periodsInTimeRange.apply {
                    val unbilledPeriod: BillingPeriod? =
                        getUnbilledBillingPeriod(meterNumbers, unitsOfMeasure, industry)
                    // When getUnbilledBillingPeriod finds nothing, the list is returned without an
                    // unbilled entry.
                    if (unbilledPeriod != null) add(unbilledPeriod)
                }
        }
    }

    // Looks first for a stored period tagged with UtilUsage.UNBILLED_YEAR_MILLIS. If none exists,
    // it builds one that runs from the latest year-view end time of the meters to the current
    // server time.
    override suspend fun getUnbilledBillingPeriod(
        meterNumbers: List<String>,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry?,
    ): BillingPeriod? {
        val intervalReadingDAO: IntervalReadingDAO = databaseProvider.get().intervalReadingDAO()
        val unbilledReadingPeriod: BillingPeriod? =
            intervalReadingDAO.getUnbilledPeriod(
                meterNumbers,
                unitsOfMeasure,
                industry,
                ViewType.Year,
                UtilUsage.UNBILLED_YEAR_MILLIS,
            )
        return when {
            unbilledReadingPeriod != null -> unbilledReadingPeriod
            else -> {
                // We do not currently have an unbilled reading, so build one from the
                // latest end time of the meters
                val meterEndTimeMillis: Long? =
                    intervalReadingDAO.getMaxEndTimeForMeters(
                        meterNumbers,
                        unitsOfMeasure,
                        industry,
                        ViewType.Year,
                    )
                // A null max end time means none of the meters has a year reading that matches the
                // filters, and then the result is null rather than an open period.
                meterEndTimeMillis?.let {
                    BillingPeriod(
                        Interval(it, UtilDate.getServerTimeInMillis()),
                        UtilUsage.getUnbilledRevenueMonth(),
                    )
                }
            }
        }
    }

    // Flow directions are looked up by meter number and industry only, not by service location.
    override suspend fun getFlowDirections(meterId: MeterId): List<FlowDirection> {
        return databaseProvider
            .get()
            .intervalReadingDAO()
            .getFlowDirections(meterId.meterNumber, meterId.industry)
    }

    override suspend fun getMeterMaxEndTime(
        serviceLocationNumber: String,
        meterNumber: String,
        viewType: ViewType,
    ): Long? {
        return databaseProvider
            .get()
            .intervalReadingDAO()
            .getMaxEndTimeForMeter(
                serviceLocationNumber = serviceLocationNumber,
                meterNumber = meterNumber,
                viewType = viewType,
            )
    }

    // A null industry means no industry filter. Each meter gets its MeterId and the profile stored
    // for its meter number, and each number in parentMeterNumbers is resolved to a Meter and added
    // to parentMeters.
    override suspend fun getMetersForServiceLocation(
        externalBaseIds: List<String>,
        industry: Industry?,
    ): ArrayList<Meter> {
        val meterDAO = databaseProvider.get().meterDAO()
        val meters =
            when (industry) {
                null -> meterDAO.getMetersForExternalBaseIds(externalBaseIds)
                else ->
                    meterDAO.getMetersForExternalBaseIdsAndIndustry(externalBaseIds, industry.name)
            }
        // The profile map is queried again for every meter, keyed by that meter's serviceLocation,
        // so meters from several locations each see their own profiles.
        meters.forEach { parent ->
            val nonPagedPresentmentProfileMap = getPresentmentProfileMap(parent.serviceLocation)
            parent.meterId = MeterId(parent)
            parent.presentmentProfile = nonPagedPresentmentProfileMap[parent.meterNumber]
            for (parentMeterNumber in parent.parentMeterNumbers) {
                // Parent meter numbers with no stored meter are skipped. A parent is looked up in
                // the child's location map, so it gets a profile only if one is stored under that
                // location.
                val parentMeter = meterDAO.getMeterForMeterNumber(parentMeterNumber)
                parentMeter?.let {
                    it.meterId = MeterId(it)
                    it.presentmentProfile = nonPagedPresentmentProfileMap[it.meterNumber]
                    parent.parentMeters.add(it)
                }
            }
        }
        // The DAO result is copied into an ArrayList to match the declared return type.
        return ArrayList(meters)
    }

    // Profiles are keyed by amiMeterId. A null id becomes a null key, and when two profiles share
    // an id the later one in the DAO list replaces the earlier.
    override suspend fun getPresentmentProfileMap(
        serviceLocationNumber: String
    ): HashMap<String?, PresentmentProfile?> {
        val presentmentProfileDAO = databaseProvider.get().presentmentProfileDAO()
        val presentmentProfiles =
            presentmentProfileDAO.getPresentmentProfilesForServiceLocation(serviceLocationNumber)
        val presentmentProfileMap = HashMap<String?, PresentmentProfile?>()
        presentmentProfiles.forEach { presentmentProfileMap[it.amiMeterId] = it }
        return presentmentProfileMap
    }

    // Meters that end up with no reading summaries are left out of the result, so callers must
    // handle a missing key for a requested MeterId.
    override suspend fun getReadings(
        request: IntervalReadingRequest,
        directions: List<FlowDirection>,
    ): Map<MeterId, MeterLocationReadingSummary> {
        val readingsMap = HashMap<MeterId, MeterLocationReadingSummary>()
        val meterIds = request.meterIds
        // This early return also guards getIntervalReadingsForRequest, which calls first() on the
        // meter list and would throw on an empty one.
        if (meterIds.isEmpty()) return readingsMap
        val intervalReadingsForRequest = getIntervalReadingsForRequest(request, directions)
        if (intervalReadingsForRequest.isEmpty()) return readingsMap
        val readingToMeterIdMap = IntervalReading.getReadingToMeterIdMap(intervalReadingsForRequest)
        val profileMap = getPresentmentProfileMap(request.serviceLocationNumber)
        meterIds.forEach { meterId ->
            val presentmentProfile = profileMap[meterId.meterNumber]
            // retrieve IntervalReadings for this meter id
            val readingList: MutableList<IntervalReading> =
                readingToMeterIdMap[meterId] ?: ArrayList()
            // Each summary's flow direction is normalized and the meter's profile is attached
            // before the summaries are wrapped with the meter's externalBaseId.
            val readingSummaries = IntervalReading.toReadingSummaries(readingList)
            if (readingSummaries.isNotEmpty()) {
                readingSummaries.forEach { readingSummary: ReadingSummary ->
                    UtilUsage.normalizeFlowDirection(readingSummary)
                    readingSummary.profile = presentmentProfile
                }
                readingsMap[meterId] =
                    MeterLocationReadingSummary(meterId.externalBaseId, readingSummaries)
            }
        }
        return readingsMap
    }

    // Chooses the window for the next fetch. By default it runs from the beginning of last year to
    // the start of today in server time. The start moves forward when the database already covers
    // the earlier part.
    override suspend fun getStartAndEndTime(
        forceRefresh: Boolean,
        serviceLocationNumber: String,
        uom: UnitsOfMeasure,
        isToUFetch: Boolean,
    ): Pair<Long, Long> {
        val startTime = UtilDate.getBeginningOfLastYear().timeInMillis
        val endTime = UtilDate.getServerTodayBegin().timeInMillis

        // With forceRefresh both values stay 0, so the condition below fails and the full default
        // window is returned.
        var startTimeFromDB = 0L // default of 0 means there are no interval readings pulled yet
        var endTimeFromDB = 0L // default of 0 means there are no interval readings pulled yet
        if (!forceRefresh) {
            // The two lookups run concurrently, and each writes only its own variable. If one
            // query throws, its await rethrows and the exception leaves this method.
            supervisorScope {
                val startTimeDeferred =
                    async {
                        // ToU fetches read their bounds from the ToU-specific queries, while other
                        // fetches use the plain ones, all at the year view.
                        if (isToUFetch) {
                            getEarliestStartTimeToU(
                                    serviceLocationNumber,
                                    uom,
                                    ViewType.Year,
                                )
                                ?.let { startTimeFromDB = it }
                        } else {
                            getEarliestStartTime(serviceLocationNumber, uom, ViewType.Year)?.let {
                                startTimeFromDB = it
                            }
                        }
                    }

                val endTimeDeferred =
                    async {
                        if (isToUFetch) {
                            getLatestStartTimeToU(serviceLocationNumber, uom, ViewType.Year)?.let {
                                endTimeFromDB = it
                            }
                        } else {
                            getLatestStartTime(serviceLocationNumber, uom, ViewType.Year)?.let {
                                endTimeFromDB = it
                            }
                        }
                    }

                // Both awaits finish before either variable is read below.
                startTimeDeferred.await()
                endTimeDeferred.await()
            }
        }

        // If the db earliest start is before start year and latest start is after start year,
        // fetch from the start of the month of the latest read
        val usageStart =
            if (
                (startTimeFromDB != 0L &&
                    startTimeFromDB <= startTime &&
                    endTimeFromDB > startTime)
            ) {
                // Example: the earliest stored start is before the beginning of last year and the
                // latest stored start is the 20th of some later month. The window then opens on
                // the 1st of that month in server time, so the month holding the latest read is
                // fetched again.
                UtilDate.getServerCalendarInstance(endTimeFromDB).let {
                    UtilDate.setCalendarToStartOfMonth(it)
                    it.timeInMillis
                }
            } else startTime

        return Pair(usageStart, endTime)
    }

    // Earliest stored reading start for the location, units and view, or null when nothing
    // matches.
    internal suspend fun getEarliestStartTime(
        serviceLocationNumber: String,
        uom: UnitsOfMeasure,
        viewType: ViewType,
    ): Long? =
        databaseProvider
            .get()
            .intervalReadingDAO()
            .getEarliestStartTime(serviceLocationNumber, uom, viewType)

    // Latest stored reading start, not end, for the location, units and view. getStartAndEndTime
    // treats it as the end of stored data.
    internal suspend fun getLatestStartTime(
        serviceLocationNumber: String,
        uom: UnitsOfMeasure,
        viewType: ViewType,
    ): Long? =
        databaseProvider
            .get()
            .intervalReadingDAO()
            .getLatestStartTime(serviceLocationNumber, uom, viewType)

    // Like getEarliestStartTime, but through the DAO's ToU query.
    internal suspend fun getEarliestStartTimeToU(
        serviceLocationNumber: String,
        uom: UnitsOfMeasure,
        viewType: ViewType,
    ): Long? =
        databaseProvider
            .get()
            .intervalReadingDAO()
            .getEarliestStartTimeToU(serviceLocationNumber, uom, viewType)

    // Like getLatestStartTime, but through the DAO's ToU query.
    internal suspend fun getLatestStartTimeToU(
        serviceLocationNumber: String,
        uom: UnitsOfMeasure,
        viewType: ViewType,
    ): Long? =
        databaseProvider
            .get()
            .intervalReadingDAO()
            .getLatestStartTimeToU(serviceLocationNumber, uom, viewType)

    // Nulls the color and both rate schedule fields, which leaves the summary with no time-of-use
    // rate attached.
    internal fun clearTouFields(readingSummary: ReadingSummary) {
        readingSummary.color = null
        readingSummary.rateScheduleRefType = null
        readingSummary.rateScheduleName = null
    }

    // Meters without a meterId are skipped silently. An existing meter is matched by meter number
    // alone, and is updated on every call even when none of its fields change.
    internal suspend fun insertOrUpdateMeter(meter: Meter) {
        val meterDAO: MeterDAO = databaseProvider.get().meterDAO()
        val meterId = meter.meterId ?: return
        val existingMeter = meterDAO.getMeterForMeterNumber(meterId.meterNumber)
        if (existingMeter == null) {
            meterDAO.insertMeter(meter)
        } else {
            // Example: stored lastReadDT 100, incoming 200 with parents [A] gives lastReadDT 200,
            // A appended and the incoming subtype taken. If the incoming value is 50 instead, only
            // A is appended and the date and subtype stay.
            if (existingMeter.lastReadDT < meter.lastReadDT) {
                existingMeter.lastReadDT = meter.lastReadDT
                if (meter.parentMeterNumbers.isNotEmpty()) {
                    existingMeter.parentMeterNumbers.addAll(meter.parentMeterNumbers)
                    existingMeter.meterSubType = meter.meterSubType
                }
            } else if (meter.parentMeterNumbers.isNotEmpty()) {
                existingMeter.parentMeterNumbers.addAll(meter.parentMeterNumbers)
            }
            meterDAO.updateMeter(existingMeter)
        }
    }

    // Starts from a copy of the summary's profile, or from PresentmentProfile.MONTHLY_PROFILE when
    // the summary has none. It then sets the meter, location and cumulative monthly type, and
    // settles the daily and actual types.
    internal fun createPresentmentProfile(
        readingSummary: ReadingSummary,
        viewType: ViewType,
        reads: List<Read>,
        serviceLocation: String?,
    ): PresentmentProfile {
        val presentmentProfile =
            readingSummary.profile?.let { PresentmentProfile(it) }
                ?: PresentmentProfile.MONTHLY_PROFILE
        presentmentProfile.amiMeterId = readingSummary.meterNumber
        presentmentProfile.serviceLocation = serviceLocation
        presentmentProfile.monthly = ReadingType.CUMULATIVE
        // SHOW_IF_INTERVALS_EXISTS becomes INTERVAL only when at least one read has intervals. The
        // year view decides daily, and month or week decides actual.
        if (reads.any { it.hasIntervals }) {
            if (
                viewType == ViewType.Year &&
                    ReadingType.SHOW_IF_INTERVALS_EXISTS == presentmentProfile.daily
            ) {
                presentmentProfile.daily = ReadingType.INTERVAL
            }
            if (viewType == ViewType.Month || viewType == ViewType.Week) {
                if (presentmentProfile.actual == ReadingType.SHOW_IF_INTERVALS_EXISTS) {
                    presentmentProfile.actual = ReadingType.INTERVAL
                }
            }
        }
        // Example: month view with interval reads, daily null and actual SHOW_IF_INTERVALS_EXISTS.
        // Actual is set to INTERVAL above and daily defaults to INTERVAL here.
        presentmentProfile.daily = presentmentProfile.daily ?: ReadingType.INTERVAL
        presentmentProfile.actual = presentmentProfile.actual ?: ReadingType.INTERVAL
        // Actual readings are hidden whenever daily readings are hidden
        if (presentmentProfile.daily?.show() == false) {
            presentmentProfile.actual = ReadingType.NEVER_SHOW
        }
        return presentmentProfile
    }

    // An existing profile for the same amiMeterId takes the new values through
    // mergePresentmentProfiles and is updated. Otherwise the new profile is inserted as is.
    internal suspend fun insertOrUpdatePresentmentProfile(presentmentProfile: PresentmentProfile) {
        val presentmentProfileDAO: PresentmentProfileDAO =
            databaseProvider.get().presentmentProfileDAO()
        val existingProfile =
            presentmentProfileDAO.getPresentmentProfileForMeterNumber(presentmentProfile.amiMeterId)
        if (existingProfile != null) {
            existingProfile.mergePresentmentProfiles(presentmentProfile)
            presentmentProfileDAO.updatePresentmentProfile(existingProfile)
        } else {
            presentmentProfileDAO.insertPresentmentProfile(presentmentProfile)
        }
    }

    // Inserts one IntervalReading per read, one DAO call each. Every row is stamped with the same
    // timestamp, view type, service location and externalBaseId, and the method returns the
    // largest read start seen.
    internal suspend fun insertReadsAndGetLatestReadInterval(
        readingSummary: ReadingSummary,
        reads: List<Read>,
        request: IntervalReadingRequest,
        timestamp: Long,
        externalBaseId: String,
    ): Long {
        val intervalReadingDAO = databaseProvider.get().intervalReadingDAO()
        var latestReadStart = 0L
        for (read in reads) {
            val readStart = read.interval.start
            val intervalReading =
                IntervalReading(
                    readingSummary,
                    read,
                    timestamp,
                    request.viewType,
                    request.serviceLocationNumber,
                    externalBaseId,
                )
            // The result is 0 for an empty read list.
            latestReadStart = maxOf(readStart, latestReadStart)
            intervalReadingDAO.insertIntervalReading(intervalReading)
        }
        return latestReadStart
    }

    // Built on getReadings, so meters without summaries are missing here too. Each meter's reads
    // are keyed by period under a single default RateTypeNameAndColor.
    override suspend fun getSummarizedReadings(
        request: IntervalReadingRequest,
        flowDirections: ArrayList<FlowDirection>,
    ): HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>> {
        val summarizedReadingsMap =
            HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>()
        getReadings(request, flowDirections).forEach { (meterId, meterLocationReadingSummary) ->
            summarizedReadingsMap[meterId] =
                getSummarizedReadingsForMeterLocation(
                    request.viewType,
                    meterLocationReadingSummary,
                )
        }
        return summarizedReadingsMap
    }

    // Returns null when the meter has no stored end time. Otherwise it counts view-type calendar
    // units from the stored end to endDate.
    override suspend fun getTimeDifferenceForRequest(
        serviceLocationNumber: String,
        meterNumber: String,
        viewType: ViewType,
        endDate: Long,
    ): Int? {
        val calendarUnit = viewType.calendarUnit
        val meterMaxEndTime: Long =
            getMeterMaxEndTime(serviceLocationNumber, meterNumber, viewType) ?: return null
        // For minute-based views the base is the later of the stored end and the start of
        // endDate's day, so the count never starts before that midnight. For other views, max with
        // 0 leaves the stored end unchanged.
        val maxEndCal =
            UtilDate.getServerCalendarInstance(
                UtilMath.max(longArrayOf(meterMaxEndTime, if (calendarUnit == Calendar.MINUTE) UtilDate.getDayStart(endDate).timeInMillis else 0L))
            )
        val endCal = UtilDate.getServerCalendarInstance(endDate)
        return UtilDate.getUnitDiff(maxEndCal, endCal, calendarUnit)
    }

    // Each requested meter maps to whether at least one stored reading exists in the request's
    // date range, checked across every FlowDirection value. An empty meter list gives an empty
    // map.
    override suspend fun hasReadings(
        request: IntervalReadingRequest
    ): HashMap<MeterId, Boolean> {
        val meterLocationToHasReadingsMap = HashMap<MeterId, Boolean>()
        request.meterIds.forEach { meterId ->
            val intervalReadingDAO = databaseProvider.get().intervalReadingDAO()
            val flowDirectionList = FlowDirection.values().toList()
            val hasReadings: Boolean =
                when (request.viewType) {
                    // Year views and other views use separate DAO queries, and each is asked only
                    // whether a single row exists.
                    ViewType.Year ->
                        intervalReadingDAO.getAYearlyReading(
                            request.serviceLocationNumber,
                            meterId.meterNumber,
                            request.viewType,
                            request.unitsOfMeasure,
                            meterId.industry,
                            flowDirectionList,
                            request.startDate,
                            request.endDate,
                        ) != null
                    else ->
                        intervalReadingDAO.getANonYearlyReading(
                            serviceLocation = request.serviceLocationNumber,
                            meterNumber = meterId.meterNumber,
                            viewType = request.viewType,
                            unitsOfMeasure = request.unitsOfMeasure,
                            industry = meterId.industry,
                            flowDirections = flowDirectionList,
                            startTimeMillis = request.startDate,
                            endTimeMillis = request.endDate,
                        ) != null
                }
            meterLocationToHasReadingsMap[meterId] = hasReadings
        }
        return meterLocationToHasReadingsMap
    }

    // Any Exception inside the Room transaction rolls back the whole batch. It is only logged, so
    // callers get no signal that nothing was written.
    override suspend fun insertReadings(
        request: IntervalReadingRequest,
        summaries: List<MeterLocationReadingSummary>,
        timestamp: Long,
    ) {
        val intervalReadingDAO = databaseProvider.get().intervalReadingDAO()
        try {
            // Delegates to the four-argument insertReadings overload with the DAO taken before the
            // transaction began.
            databaseProvider.get().withTransaction {
                // The stored reads of each summary's span are deleted before its reads are
                // inserted (DefaultDatabaseIntervalReadingProviderInsertReadings.kt), so a span
                // fetched again replaces its rows instead of adding a second copy.
                insertReadings(summaries, request, intervalReadingDAO, timestamp)
            }
        } catch (e: Exception) {
            Logger.e(
                DefaultDatabaseIntervalReadingProvider::class.java,
                "Error occurred while inserting interval summary. The transaction will NOT be committed",
                e,
            )
        }
    }

    // Marks net meters by meter number through the meter DAO.
    override suspend fun markNetMeters(meterNumbers: List<String>) {
        databaseProvider.get().meterDAO().markNetMeters(meterNumbers)
    }

    // One Calendar is reused for every read by resetting its time, and reads that produce the same
    // key overwrite one another. All results sit under a single default RateTypeNameAndColor.
    private fun getSummarizedReadingsForMeterLocation(
        viewType: ViewType,
        meterLocationReadingSummary: MeterLocationReadingSummary,
    ): Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>> {
        val summarizedReadingsMap = HashMap<FlowDirection, Map<Int, Read>>()
        val cal = UtilDate.getServerCalendarInstance()
        meterLocationReadingSummary.summariesByFlowDirection.forEach { (flowDirection, summary) ->
            summary.forEach { readingSummary ->
                val readingsMap = HashMap<Int, Read>()
                // The map is rebuilt for each summary and stored under its flow direction. When a
                // direction has several summaries, the last non-empty one replaces the earlier
                // ones.
                readingSummary.reads.forEach { read ->
                    cal.timeInMillis = read.interval.start
                    readingsMap[UtilUsage.getReadingKey(cal, viewType, read)] = read
                }
                if (readingsMap.isNotEmpty()) {
                    summarizedReadingsMap[flowDirection] = readingsMap
                }
            }
        }
        return hashMapOf(RateTypeNameAndColor() to summarizedReadingsMap)
    }

    // Queries by the requested meter numbers with one industry. Year views choose between the
    // query with unbilled rows and the one without, depending on whether startDate is in the
    // current usage year.
    private suspend fun getIntervalReadingsForRequest(
        request: IntervalReadingRequest,
        directions: List<FlowDirection>,
    ): List<IntervalReading> {
        val intervalReadingDAO = databaseProvider.get().intervalReadingDAO()
        val meterListToFetch = ArrayList<String>()
        request.meterIds.forEach { meterListToFetch.add(it.meterNumber) }
        // The industry comes from the first meter only, and first() throws on an empty list.
        // getReadings returns before reaching here in that case.
        val industry = request.meterIds.first().industry
        return when (request.viewType) {
            ViewType.Year ->
                when {
                    // Both year queries receive UNBILLED_YEAR_MILLIS, but only the current-year
                    // branch uses the query named for including the unbilled period.
                    UtilUsage.isViewingCurrentUsageYear(request.startDate, request.viewType) ->
                        intervalReadingDAO.getYearlyIntervalReadingsForRequestWithUnbilled(
                            request.serviceLocationNumber,
                            meterListToFetch,
                            request.viewType,
                            request.unitsOfMeasure,
                            industry,
                            directions,
                            request.startDate,
                            request.endDate,
                            UtilUsage.UNBILLED_YEAR_MILLIS,
                        )
                    else ->
                        intervalReadingDAO.getYearlyIntervalReadingsForRequest(
                            request.serviceLocationNumber,
                            meterListToFetch,
                            request.viewType,
                            request.unitsOfMeasure,
                            industry,
                            directions,
                            request.startDate,
                            request.endDate,
                            UtilUsage.UNBILLED_YEAR_MILLIS,
                        )
                }
            else ->
                intervalReadingDAO.getIntervalReadingsForRequest(
                    request.serviceLocationNumber,
                    meterListToFetch,
                    request.viewType,
                    request.unitsOfMeasure,
                    industry,
                    directions,
                    request.startDate,
                    request.endDate,
                )
        }
    }
}

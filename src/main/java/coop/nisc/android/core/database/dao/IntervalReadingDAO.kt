/*
 * Stores and queries meter interval readings in interval_reading_storage through Room. Queries are
 * built from private constant fragments, so lookups of one kind share a WHERE clause. Period and
 * end-time lookups filter by meters, units, industry and view. Start-time lookups filter by
 * service location. Request lookups filter by location, meter, view, units, industry and flow
 * directions. Nearly every lookup comes as a plain and a time-of-use twin, split on whether
 * rate_schedule_ref_type is null, and the Year variants also match by revenue month. The concrete
 * methods map row classes such as Period and RateType into domain objects, or fill a default flow
 * direction, before calling the abstract queries.
 */
package coop.nisc.android.core.database.dao

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.meter.IntervalReading
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.Interval
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.pojo.usage.RevenueMonth

private const val FROM = "FROM interval_reading_storage WHERE "
/**
 * A null industry binds NULL, which makes the first test true, so readings of every industry
 * match. A given industry matches only itself. Room expands the meter list into one bound value
 * per element.
 */
private const val METERS = "ami_meter_id IN (:meterNumbers) AND unit_of_measure = :unitsOfMeasure " +
    "AND (:industry IS NULL OR industry = :industry) AND view_type = :viewType"
/**
 * DISTINCT collapses rows with the same start, end and revenue month. For example, one billing
 * period read by two meters, or in two flow directions, yields a single period.
 */
private const val PERIOD = "SELECT DISTINCT start_tm, end_tm, revenue_month $FROM$METERS"
/**
 * This fragment ends with "IS", so each query appends " NULL" for plain readings or " NOT NULL"
 * for time-of-use ones, forming "rate_schedule_ref_type IS NULL" or "IS NOT NULL". It filters by
 * service location, units and view, not by meter or industry.
 */
private const val START_TIME = "$FROM service_location = :serviceLocationNumber AND unit_of_measure = :unitsOfMeasure " +
    "AND view_type = :viewType AND rate_schedule_ref_type IS"

// A reading of a request: its location, meter, units, industry and flow directions.
private const val REQUEST = "$FROM service_location = :serviceLocation AND ami_meter_id = :meterNumber " +
    "AND view_type = :viewType AND unit_of_measure = :unitsOfMeasure AND industry = :industry " +
    "AND flow_direction IN (:flowDirections)"
/**
 * Like REQUEST, but it takes a list of meters and selects whole rows. Industry is tested with "=",
 * so a request must name one and cannot match every industry as METERS does.
 */
private const val REQUEST_METERS = "SELECT * $FROM service_location = :serviceLocation AND ami_meter_id IN (:meterNumbers) " +
    "AND view_type = :viewType AND unit_of_measure = :unitsOfMeasure AND industry = :industry " +
    "AND flow_direction IN (:flowDirections)"

// Within a range: the reading overlaps the range, whose end is exclusive (a reading starting at the
// range's end belongs to the next range) or, in the Year view, its revenue month lies in it.
private const val OVERLAPS = "end_tm > :startTimeMillis AND start_tm < :endTimeMillis"
/**
 * BETWEEN includes both ends, while OVERLAPS excludes the range's end. For a range 1000 to 2000, a
 * reading whose revenue month is 2000 matches through BETWEEN. A reading spanning 1500 to 2500
 * matches through the overlap, since 2500 > 1000 and 1500 < 2000. One spanning 2000 to 2500
 * matches neither, since 2000 < 2000 is false.
 */
private const val IN_YEAR = "(revenue_month BETWEEN :startTimeMillis AND :endTimeMillis OR ($OVERLAPS))"
/**
 * Every reading satisfies exactly one of NOT_TOU and TOU. Each plain query and its time-of-use
 * twin differ only in which of the two they append.
 */
private const val NOT_TOU = "rate_schedule_ref_type IS NULL"
private const val TOU = "rate_schedule_ref_type IS NOT NULL"

/**
 * Only readings lying wholly inside the span are removed. For a span of 1000 to 2000, a reading of
 * 1000 to 2000 goes, while 900 to 1500 and 1500 to 2100 stay. Flow direction and channel must
 * match exactly, with no list.
 */
private const val DELETE = "DELETE $FROM service_location = :serviceLocation AND view_type = :viewType " +
    "AND start_tm >= :start AND end_tm <= :end AND ami_meter_id = :meterNumber AND unit_of_measure = :unitsOfMeasure " +
    "AND industry = :industry AND flow_direction = :flowDirection AND meter_channel = :channel"

/**
 * The stored interval readings. Time-of-use readings carry a rate schedule ref type, the others
 * none; the unbilled Year reading has the revenue month UtilUsage.UNBILLED_YEAR_MILLIS.
 */
@Dao
abstract class IntervalReadingDAO {

    /**
     * A reading whose key collides with a stored row replaces that row instead of failing the
     * insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertIntervalReading(intervalReading: IntervalReading)

    /**
     * This clears readings of every location, meter and view at once.
     */
    @Query("DELETE FROM interval_reading_storage")
    abstract suspend fun deleteAllReadings()

    /** Every billing period (billed or not) the meters have readings of, oldest first. */
    suspend fun getBillingPeriods(
        meterNumbers: List<String>,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry?,
        viewType: ViewType,
    ): List<BillingPeriod> = getPeriods(meterNumbers, unitsOfMeasure, industry, viewType).map { it.toBillingPeriod() }

    /** The billed periods whose revenue month lies within the range (so never the unbilled one). */
    suspend fun getBillingPeriodsInTimeRange(
        meterNumbers: List<String>,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry?,
        viewType: ViewType,
        start: Long,
        end: Long,
    ): List<BillingPeriod> = getPeriodsInRange(meterNumbers, unitsOfMeasure, industry, viewType, start, end).map { it.toBillingPeriod() }

    /** The latest period whose revenue month is the unbilled one, if any. */
    suspend fun getUnbilledPeriod(
        meterNumbers: List<String>,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry?,
        viewType: ViewType,
        unbilledYearMillis: Long,
    ): BillingPeriod? = getUnbilledPeriodRow(meterNumbers, unitsOfMeasure, industry, viewType, unbilledYearMillis)?.toBillingPeriod()

    /**
     * ORDER BY start_tm gives ascending starts, which is the oldest-first order the
     * getBillingPeriods wrapper returns.
     */
    @Query("$PERIOD ORDER BY start_tm")
    abstract suspend fun getPeriods(meterNumbers: List<String>, unitsOfMeasure: UnitsOfMeasure, industry: Industry?, viewType: ViewType): List<Period>

    /**
     * The range tests only the revenue month, never the reading's span, and includes both ends.
     * With start 1000 and end 2000, periods whose revenue month is 1000 or 2000 are both returned.
     */
    @Query("$PERIOD AND revenue_month BETWEEN :start AND :end ORDER BY start_tm")
    abstract suspend fun getPeriodsInRange(
        meterNumbers: List<String>,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry?,
        viewType: ViewType,
        start: Long,
        end: Long,
    ): List<Period>

    /**
     * Several rows can carry the unbilled revenue month with different spans. DESC with LIMIT 1
     * keeps the one that starts last, and null comes back when there is none.
     */
    @Query("$PERIOD AND revenue_month = :unbilledYearMillis ORDER BY start_tm DESC LIMIT 1")
    abstract suspend fun getUnbilledPeriodRow(
        meterNumbers: List<String>,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry?,
        viewType: ViewType,
        unbilledYearMillis: Long,
    ): Period?

    @Query("SELECT MAX(end_tm) $FROM$METERS")
    abstract suspend fun getMaxEndTimeForMeters(meterNumbers: List<String>, unitsOfMeasure: UnitsOfMeasure, industry: Industry?, viewType: ViewType): Long?

    @Query("SELECT DISTINCT flow_direction $FROM ami_meter_id = :meterNumber AND industry = :industry")
    abstract suspend fun getFlowDirections(meterNumber: String, industry: Industry): List<FlowDirection>

    /**
     * Unlike getMaxEndTimeForMeters, this ignores units, industry and rate type, covering every
     * reading of the meter at that location in the view. MAX over no rows is NULL, hence Long?.
     */
    @Query("SELECT MAX(end_tm) $FROM service_location = :serviceLocationNumber AND ami_meter_id = :meterNumber AND view_type = :viewType")
    abstract suspend fun getMaxEndTimeForMeter(serviceLocationNumber: String, meterNumber: String, viewType: ViewType): Long?

    @Query("SELECT MIN(start_tm) $START_TIME NULL")
    abstract suspend fun getEarliestStartTime(serviceLocationNumber: String, unitsOfMeasure: UnitsOfMeasure, viewType: ViewType): Long?

    @Query("SELECT MAX(start_tm) $START_TIME NULL")
    abstract suspend fun getLatestStartTime(serviceLocationNumber: String, unitsOfMeasure: UnitsOfMeasure, viewType: ViewType): Long?

    @Query("SELECT MIN(start_tm) $START_TIME NOT NULL")
    abstract suspend fun getEarliestStartTimeToU(serviceLocationNumber: String, unitsOfMeasure: UnitsOfMeasure, viewType: ViewType): Long?

    @Query("SELECT MAX(start_tm) $START_TIME NOT NULL")
    abstract suspend fun getLatestStartTimeToU(serviceLocationNumber: String, unitsOfMeasure: UnitsOfMeasure, viewType: ViewType): Long?

    @Query("SELECT * $REQUEST AND $NOT_TOU AND $IN_YEAR LIMIT 1")
    abstract suspend fun getAYearlyReading(
        serviceLocation: String,
        meterNumber: String,
        viewType: ViewType,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry,
        flowDirections: List<FlowDirection>,
        startTimeMillis: Long,
        endTimeMillis: Long,
    ): IntervalReading?

    @Query("SELECT * $REQUEST AND $NOT_TOU AND $OVERLAPS LIMIT 1")
    abstract suspend fun getANonYearlyReading(
        serviceLocation: String,
        meterNumber: String,
        viewType: ViewType,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry,
        flowDirections: List<FlowDirection>,
        startTimeMillis: Long,
        endTimeMillis: Long,
    ): IntervalReading?

    @Query("SELECT * $REQUEST AND $TOU AND $IN_YEAR LIMIT 1")
    abstract suspend fun getATouYearlyReading(
        serviceLocation: String,
        meterNumber: String,
        viewType: ViewType,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry,
        flowDirections: List<FlowDirection>,
        startTimeMillis: Long,
        endTimeMillis: Long,
    ): IntervalReading?

    @Query("SELECT * $REQUEST AND $TOU AND $OVERLAPS LIMIT 1")
    abstract suspend fun getATouNonYearlyReading(
        serviceLocation: String,
        meterNumber: String,
        viewType: ViewType,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry,
        flowDirections: List<FlowDirection>,
        startTimeMillis: Long,
        endTimeMillis: Long,
    ): IntervalReading?

    @Query("$REQUEST_METERS AND $NOT_TOU AND $OVERLAPS ORDER BY start_tm")
    abstract suspend fun getIntervalReadingsForRequest(
        serviceLocation: String,
        meterNumbers: List<String>,
        viewType: ViewType,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry,
        flowDirections: List<FlowDirection>,
        startTimeMillis: Long,
        endTimeMillis: Long,
    ): List<IntervalReading>

    /** A past usage year: its billed readings, without the unbilled one. */
    @Query("$REQUEST_METERS AND $NOT_TOU AND $IN_YEAR AND revenue_month <> :unbilledYearMillis ORDER BY start_tm")
    abstract suspend fun getYearlyIntervalReadingsForRequest(
        serviceLocation: String,
        meterNumbers: List<String>,
        viewType: ViewType,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry,
        flowDirections: List<FlowDirection>,
        startTimeMillis: Long,
        endTimeMillis: Long,
        unbilledYearMillis: Long,
    ): List<IntervalReading>

    /** The current usage year: its billed readings and the unbilled one. */
    @Query("$REQUEST_METERS AND $NOT_TOU AND ($IN_YEAR OR revenue_month = :unbilledYearMillis) ORDER BY start_tm")
    abstract suspend fun getYearlyIntervalReadingsForRequestWithUnbilled(
        serviceLocation: String,
        meterNumbers: List<String>,
        viewType: ViewType,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry,
        flowDirections: List<FlowDirection>,
        startTimeMillis: Long,
        endTimeMillis: Long,
        unbilledYearMillis: Long,
    ): List<IntervalReading>

    /**
     * This is the time-of-use twin of getIntervalReadingsForRequest. Rows of every rate type come
     * back interleaved in start order.
     */
    @Query("$REQUEST_METERS AND $TOU AND $OVERLAPS ORDER BY start_tm")
    abstract suspend fun getTouIntervalReadingsForRequest(
        serviceLocation: String,
        meterNumbers: List<String>,
        viewType: ViewType,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry,
        flowDirections: List<FlowDirection>,
        startTimeMillis: Long,
        endTimeMillis: Long,
    ): List<IntervalReading>

    /** A past usage year: its time-of-use readings (the unbilled one lies past it). */
    @Query("$REQUEST_METERS AND $TOU AND $IN_YEAR ORDER BY start_tm")
    abstract suspend fun getYearlyTouIntervalReadingsForRequest(
        serviceLocation: String,
        meterNumbers: List<String>,
        viewType: ViewType,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry,
        flowDirections: List<FlowDirection>,
        startTimeMillis: Long,
        endTimeMillis: Long,
    ): List<IntervalReading>

    /**
     * The parentheses keep the OR inside the request filters. The unbilled reading joins the
     * billed ones only when its location, meters, units, industry and flow direction match too.
     */
    @Query("$REQUEST_METERS AND $TOU AND ($IN_YEAR OR revenue_month = :unbilledYearMillis) ORDER BY start_tm")
    abstract suspend fun getYearlyTouIntervalReadingsForRequestWithUnbilled(
        serviceLocation: String,
        meterNumbers: List<String>,
        viewType: ViewType,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry,
        flowDirections: List<FlowDirection>,
        startTimeMillis: Long,
        endTimeMillis: Long,
        unbilledYearMillis: Long,
    ): List<IntervalReading>

    /**
     * TOU guarantees rate_schedule_ref_type is non-null, which the non-null rateType in RateType
     * relies on. DISTINCT covers all three columns, so one rate type with two names or colours
     * gives two rows. Location and units are not filtered.
     */
    @Query("SELECT DISTINCT rate_schedule_ref_type, rate_schedule_name, color $FROM ami_meter_id IN (:meterNumbers) AND $TOU")
    abstract suspend fun getRateTypeRows(meterNumbers: Set<String>): List<RateType>

    /** The rate types of the meters' time-of-use readings. */
    suspend fun getRateTypesForMeters(meterNumbers: Set<String>): List<RateTypeNameAndColor> =
        getRateTypeRows(meterNumbers).map { RateTypeNameAndColor(it.rateType, it.rateName, it.color) }

    /** Removes the plain readings a new response for the same meter, view and span replaces. */
    suspend fun deleteIntervalReadingsForRequest(
        serviceLocation: String,
        viewType: ViewType,
        start: Long,
        end: Long,
        meterNumber: String,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry,
        flowDirection: FlowDirection?,
        channel: Int,
    ) = deleteReadings(serviceLocation, viewType, start, end, meterNumber, unitsOfMeasure, industry, flowDirection ?: FlowDirection.FORWARD, channel)

    /** Removes the time-of-use readings of one rate type a new response for the same meter, view and span replaces. */
    suspend fun deleteIntervalReadingsForTouRequest(
        serviceLocation: String,
        viewType: ViewType,
        start: Long,
        end: Long,
        meterNumber: String,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry,
        flowDirection: FlowDirection?,
        channel: Int,
        rateScheduleRefType: String?,
    ) = deleteTouReadings(
        serviceLocation, viewType, start, end, meterNumber, unitsOfMeasure, industry, flowDirection ?: FlowDirection.FORWARD, channel, rateScheduleRefType,
    )

    /**
     * This is reached through deleteIntervalReadingsForRequest, which passes FORWARD for a null
     * flow direction so that the "=" test has a value. NOT_TOU keeps time-of-use readings of the
     * same span from being removed by a plain replacement.
     */
    @Query("$DELETE AND $NOT_TOU")
    abstract suspend fun deleteReadings(
        serviceLocation: String,
        viewType: ViewType,
        start: Long,
        end: Long,
        meterNumber: String,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry,
        flowDirection: FlowDirection,
        channel: Int,
    )

    /**
     * The rate type is matched by "=", so only that rate type's readings in the span go, and other
     * rate types of the same meter and span remain.
     */
    @Query("$DELETE AND rate_schedule_ref_type = :rateScheduleRefType")
    abstract suspend fun deleteTouReadings(
        serviceLocation: String,
        viewType: ViewType,
        start: Long,
        end: Long,
        meterNumber: String,
        unitsOfMeasure: UnitsOfMeasure,
        industry: Industry,
        flowDirection: FlowDirection,
        channel: Int,
        rateScheduleRefType: String?,
    )

    /** A billing period as the Year readings store it. */
    data class Period(
        @ColumnInfo(name = "start_tm") val start: Long,
        @ColumnInfo(name = "end_tm") val end: Long,
        @ColumnInfo(name = "revenue_month") val revenueMonth: RevenueMonth,
    ) {
        // The stored start and end become the period's Interval, and the revenue month is passed
        // on as read.
        fun toBillingPeriod() = BillingPeriod(Interval(start, end), revenueMonth)
    }

    /**
     * This is the row shape getRateTypeRows reads. getRateTypesForMeters maps each row one to one
     * into a RateTypeNameAndColor.
     */
    data class RateType(
        @ColumnInfo(name = "rate_schedule_ref_type") val rateType: String,
        @ColumnInfo(name = "rate_schedule_name") val rateName: String?,
        @ColumnInfo(name = "color") val color: String?,
    )
}

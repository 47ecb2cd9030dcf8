/*
 * A stored row of interval meter data and the conversions around it. The secondary constructor
 * flattens one Read from a ReadingSummary into a row. fromCursor rebuilds a row from a raw Cursor
 * by column name. toReadingSummaries groups rows back into ReadingSummary objects, one Read per
 * row. getReadingToMeterIdMap groups rows by the meter they belong to. The companion's column-name
 * constants are shared by the Room annotations and the cursor reads, so both always refer to the
 * same columns.
 */
package coop.nisc.android.core.pojo.meter

import android.database.Cursor
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.reading.DataQualityCode
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.Interval
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.ReadingMetrics
import coop.nisc.android.core.pojo.reading.ReadingSummary
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.pojo.usage.RevenueMonth
import coop.nisc.android.core.util.UtilDate
import kotlinx.parcelize.Parcelize
import java.util.Calendar

/**
 * This represents a single row in the storage db
 */
@Parcelize
@Entity(
    tableName = IntervalReading.TABLE_NAME,
    indices = [Index(name = IntervalReading.INDEX_1, value = [IntervalReading.COLUMN_NAME_SERVICE_LOCATION, IntervalReading.COLUMN_NAME_METER_NUMBER, IntervalReading.COLUMN_NAME_VIEW_TYPE, IntervalReading.COLUMN_NAME_START])]
)
/**
 * The composite index is ordered service location, meter number, view type, then start, so it
 * serves lookups that constrain those leading columns. Property names differ from some column
 * names: total is stored in "veekwh", externalBaseId in "meter_location" and meterNumber in
 * "ami_meter_id". id defaults to 0, which lets Room assign the key on insert.
 */
data class IntervalReading(
    @ColumnInfo(name = COLUMN_NAME_FLOW_DIRECTION)
    val flowDirection: FlowDirection,
    @ColumnInfo(name = COLUMN_NAME_EXTERNAL_BASE_ID)
    val externalBaseId: String,
    @ColumnInfo(name = COLUMN_NAME_METER_NUMBER)
    val meterNumber: String,
    @ColumnInfo(name = COLUMN_NAME_CHANNEL)
    val meterChannel: Int,
    @ColumnInfo(name = COLUMN_NAME_SERVICE_LOCATION)
    val serviceLocation: String,
    @ColumnInfo(name = COLUMN_NAME_START)
    val start: Long,
    @ColumnInfo(name = COLUMN_NAME_END)
    val end: Long,
    @ColumnInfo(name = COLUMN_NAME_VEEKWH)
    val total: Double,
    @ColumnInfo(name = COLUMN_NAME_MIN_READ)
    val min: Double,
    @ColumnInfo(name = COLUMN_NAME_MAX_READ)
    val max: Double,
    @ColumnInfo(name = COLUMN_NAME_AVG_READ)
    val avg: Double,
    @ColumnInfo(name = COLUMN_NAME_TOTAL_PRICE)
    val totalPrice: Double,
    @ColumnInfo(name = COLUMN_NAME_NUM_READINGS)
    val numReadings: Long,
    @ColumnInfo(name = COLUMN_NAME_VIEW_TYPE)
    val viewType: ViewType,
    @ColumnInfo(name = COLUMN_NAME_TIMESTAMP)
    val timeStamp: Long,
    @ColumnInfo(name = COLUMN_NAME_UNIT_OF_MEASURE)
    val unitsOfMeasure: UnitsOfMeasure,
    @ColumnInfo(name = COLUMN_NAME_REVENUE_MONTH)
    val revenueMonth: RevenueMonth?,
    @ColumnInfo(name = COLUMN_NAME_INDUSTRY)
    val industry: Industry,
    @ColumnInfo(name = COLUMN_NAME_IS_ESTIMATED)
    val isEstimated: Boolean,
    @ColumnInfo(name = COLUMN_NAME_IS_EDITED)
    val isEdited: Boolean,
    @ColumnInfo(name = COLUMN_NAME_RATE_SCHEDULE_REF_TYPE)
    val rateScheduleRefType: String? = null,
    @ColumnInfo(name = COLUMN_NAME_RATE_SCHEDULE_NAME)
    val rateScheduleName: String? = null,
    @ColumnInfo(name = COLUMN_NAME_COLOR)
    val color: String? = null,
    @ColumnInfo(name = COLUMN_NAME_PARENT_METER_NUMBER)
    val parentMeterNumber: String = "",
    @ColumnInfo(name = COLUMN_NAME_METER_SUB_TYPE)
    val meterSubType: MeterSubType? = null,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_NAME_ID)
    val id: Long = 0L
) : Parcelable {

    // @Ignore keeps Room on the primary constructor. A null flow direction becomes FORWARD and a
    // null parent meter number becomes "", so those columns are never null. The estimated and
    // edited flags are computed from the read's data quality code counts.
    @Ignore
    constructor(
        readingSummary: ReadingSummary,
        read: Read,
        timeStamp: Long,
        viewType: ViewType,
        serviceLocation: String,
        externalBaseId: String
    ) : this(
        flowDirection = readingSummary.flowDirection ?: FlowDirection.FORWARD,
        externalBaseId = externalBaseId,
        meterNumber = readingSummary.meterNumber,
        meterChannel = readingSummary.channel,
        serviceLocation = serviceLocation,
        start = read.interval.start,
        end = read.interval.end,
        total = read.metrics.total,
        min = read.metrics.minimum,
        max = read.metrics.maximum,
        avg = read.metrics.average,
        totalPrice = read.metrics.totalPrice,
        numReadings = read.metrics.numReadings,
        viewType = viewType,
        timeStamp = timeStamp,
        unitsOfMeasure = readingSummary.unitOfMeasure,
        revenueMonth = read.revenueMonth,
        industry = readingSummary.industry,
        isEstimated = isEstimatedRead(read),
        isEdited = isEditedRead(read),
        rateScheduleRefType = readingSummary.rateScheduleRefType,
        rateScheduleName = readingSummary.rateScheduleName,
        color = readingSummary.color,
        parentMeterNumber = readingSummary.parentMeterNumber ?: "",
        meterSubType = readingSummary.meterSubType,
        id = 0L
    )

    // Changing any value here renames the stored column or table. Existing databases would then no
    // longer match the entity.
    companion object {
        const val TABLE_NAME = "interval_reading_storage"
        const val COLUMN_NAME_ID = "_id"
        const val COLUMN_NAME_TIMESTAMP = "timestamp"
        const val COLUMN_NAME_FLOW_DIRECTION = "flow_direction"
        const val COLUMN_NAME_EXTERNAL_BASE_ID = "meter_location"
        const val COLUMN_NAME_METER_NUMBER = "ami_meter_id"
        const val COLUMN_NAME_CHANNEL = "meter_channel"
        const val COLUMN_NAME_SERVICE_LOCATION = "service_location"
        const val COLUMN_NAME_START = "start_tm"
        const val COLUMN_NAME_END = "end_tm"
        const val COLUMN_NAME_VEEKWH = "veekwh"
        const val COLUMN_NAME_MIN_READ = "min_read"
        const val COLUMN_NAME_MAX_READ = "max_read"
        const val COLUMN_NAME_AVG_READ = "avg_read"
        const val COLUMN_NAME_TOTAL_PRICE = "total_price"
        const val COLUMN_NAME_NUM_READINGS = "num_readings"
        const val COLUMN_NAME_VIEW_TYPE = "view_type"
        const val COLUMN_NAME_UNIT_OF_MEASURE = "unit_of_measure"
        const val COLUMN_NAME_REVENUE_MONTH = "revenue_month"
        const val COLUMN_NAME_INDUSTRY = "industry"
        const val COLUMN_NAME_IS_ESTIMATED = "is_estimated"
        const val COLUMN_NAME_IS_EDITED = "is_edited"
        const val COLUMN_NAME_RATE_SCHEDULE_REF_TYPE = "rate_schedule_ref_type"
        const val COLUMN_NAME_RATE_SCHEDULE_NAME = "rate_schedule_name"
        const val COLUMN_NAME_COLOR = "color"
        const val COLUMN_NAME_PARENT_METER_NUMBER = "parent_meter_id"
        const val COLUMN_NAME_METER_SUB_TYPE = "meter_sub_type"

        const val INDEX_1 = "interval_reading_storage_idx_1"

        // Returns true as soon as any of the six estimation-type codes has a count above zero. All
        // other codes are ignored, and a null codeCounts map gives false. For example,
        // {MANUALLY_EDITED=3, PROJECTED=0} gives false, while {DERIVED=1} gives true.
        private fun isEstimatedRead(read: Read): Boolean {
            if (read.metrics.codeCounts != null) {
                read.metrics.codeCounts?.keys?.forEach { code ->
                    when (code) {
                        DataQualityCode.ESTIMATED_WITH_REFERENCE_DAY,
                        DataQualityCode.ESTIMATED_WITH_LINEAR_INTERPOLATION,
                        DataQualityCode.DERIVED,
                        DataQualityCode.PROJECTED,
                        DataQualityCode.NORMALIZED_FOR_WEATHER,
                        DataQualityCode.OTHER -> {
                            // A code that is present with a zero count does not mark the read as
                            // estimated. A missing count is treated as 0.
                            if ((read.metrics.codeCounts?.get(code) ?: 0) > 0) {
                                return true
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            return false
        }

        private fun isEditedRead(read: Read): Boolean {
            // Only MANUALLY_EDITED is checked, and a null map gives false. This is independent of
            // isEstimatedRead, so a read can be both estimated and edited.
            return (read.metrics.codeCounts?.get(DataQualityCode.MANUALLY_EDITED) ?: 0) > 0
        }

        // Each column is looked up by name. getColumnIndexOrThrow throws IllegalArgumentException
        // when a column is absent from the cursor. FlowDirection.valueOf and Industry.valueOf
        // throw when the stored text matches no constant name. Rate schedule fields, color,
        // parentMeterNumber, meterSubType and id are not read, so they keep the primary
        // constructor defaults (null, "" and 0).
        fun fromCursor(cursor: Cursor, calendar: Calendar?): IntervalReading {
            return IntervalReading(
                flowDirection = FlowDirection.valueOf(
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_FLOW_DIRECTION))
                ),
                meterNumber = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_METER_NUMBER)),
                externalBaseId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_EXTERNAL_BASE_ID)),
                meterChannel = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_CHANNEL)),
                serviceLocation = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_SERVICE_LOCATION)),
                start = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_START)),
                end = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_END)),
                total = cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_NAME_VEEKWH)),
                min = cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_NAME_MIN_READ)),
                max = cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_NAME_MAX_READ)),
                avg = cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_NAME_AVG_READ)),
                totalPrice = cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_NAME_TOTAL_PRICE)),
                numReadings = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_NUM_READINGS)),
                viewType = ViewType.getViewTypeForValue(
                    cursor.getInt(
                        cursor.getColumnIndexOrThrow(
                            COLUMN_NAME_VIEW_TYPE
                        )
                    )
                ),
                timeStamp = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_TIMESTAMP)),
                unitsOfMeasure = UnitsOfMeasure.safeValueOf(cursor.getString(cursor.getColumnIndexOrThrow(
                    COLUMN_NAME_UNIT_OF_MEASURE))),
                revenueMonth = RevenueMonth(
                    cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_REVENUE_MONTH)),
                    calendar ?: UtilDate.getServerCalendarInstance()
                ),
                industry = Industry.valueOf(
                    cursor.getString(
                        cursor.getColumnIndexOrThrow(
                            COLUMN_NAME_INDUSTRY
                        )
                    )
                ),
                isEstimated = (cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_IS_ESTIMATED)) > 0),
                isEdited = (cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_IS_EDITED)) > 0)
            )
        }

        // Groups rows by a ReadingSummaryId and turns each group into one ReadingSummary holding
        // one Read per row. Example: three rows where two share meter and view type and the third
        // has another view type give two summaries, with two reads and one read. Reads keep input
        // order within a group. The order of the summaries follows HashMap iteration, not input
        // order.
        fun toReadingSummaries(intervalReadings: List<IntervalReading>): ArrayList<ReadingSummary> {
            val readingSummaries = ArrayList<ReadingSummary>()
            val reading2ReadingSummaryIdMap = HashMap<ReadingSummaryId, ArrayList<IntervalReading>>()

            intervalReadings.forEach { reading ->
                val rateTypeNameAndColor =
                    if (reading.rateScheduleRefType.isNullOrEmpty()) {
                        null
                    } else {
                        RateTypeNameAndColor(
                            reading.rateScheduleRefType,
                            reading.rateScheduleName,
                            reading.color
                        )
                    }

                // Grouping depends on how ReadingSummaryId compares keys. It includes meter,
                // parent meter, flow direction, sub type, industry, unit, view type and rate
                // information, but not channel or service location.
                val readingSummaryId = ReadingSummaryId(
                    reading.meterNumber,
                    reading.parentMeterNumber,
                    reading.flowDirection,
                    reading.meterSubType,
                    reading.industry,
                    reading.unitsOfMeasure,
                    reading.viewType,
                    rateTypeNameAndColor
                )
                // Gets the existing list or starts a new one. Putting it back is harmless when it
                // was already there.
                val readingSummaryIntervalReadings =
                    reading2ReadingSummaryIdMap[readingSummaryId] ?: arrayListOf()
                readingSummaryIntervalReadings.add(reading)
                reading2ReadingSummaryIdMap[readingSummaryId] = readingSummaryIntervalReadings
            }

            reading2ReadingSummaryIdMap.forEach { map ->
                val readingSummaryId = map.key
                val summary = ReadingSummary(readingSummaryId)

                // Color and rate schedule name come from the group's first row only.
                summary.color = map.value.firstOrNull()?.color
                summary.rateScheduleName = map.value.firstOrNull()?.rateScheduleName

                map.value.forEach { intervalReading ->
                    val interval = Interval(intervalReading.start, intervalReading.end)
                    val metrics = ReadingMetrics()

                    metrics.average = intervalReading.avg
                    metrics.total = intervalReading.total
                    metrics.minimum = intervalReading.min
                    metrics.maximum = intervalReading.max
                    metrics.totalPrice = intervalReading.totalPrice
                    metrics.numReadings = intervalReading.numReadings
                    // Only the derived flags are restored. The original code counts are not
                    // stored, so they cannot be rebuilt here.
                    metrics.isEstimated = intervalReading.isEstimated
                    metrics.isEdited = intervalReading.isEdited

                    val read = Read()
                    read.interval = interval
                    // A row whose start is 0 is treated as having no interval data.
                    read.hasIntervals = interval.start != 0L
                    read.metrics = metrics
                    read.revenueMonth = intervalReading.revenueMonth

                    summary.addRead(read)
                }
                readingSummaries.add(summary)
            }

            return readingSummaries
        }

        // Groups rows by their meterId. Unlike toReadingSummaries, this key includes channel and
        // externalBaseId, and it ignores flow direction, view type and rate information. Rows
        // whose MeterId objects compare equal share one list, in input order.
        fun getReadingToMeterIdMap(readings: List<IntervalReading>): HashMap<MeterId, ArrayList<IntervalReading>> {
            val meterIdToReadingsMap = HashMap<MeterId, ArrayList<IntervalReading>>()
            readings.forEach { intervalReading ->
                val meterId = intervalReading.meterId
                val meterIdIntervalReadings = meterIdToReadingsMap[meterId] ?: arrayListOf()
                meterIdIntervalReadings.add(intervalReading)
                meterIdToReadingsMap[meterId] = meterIdIntervalReadings
            }
            return meterIdToReadingsMap;
        }
    }

    // Built fresh on every access, so map grouping relies on MeterId equality rather than
    // identity. The parent meter number is wrapped in a one-element set, which holds "" when there
    // is no parent.
    val meterId: MeterId
        get() = MeterId(
            meterNumber,
            hashSetOf(parentMeterNumber),
            meterChannel,
            unitsOfMeasure,
            industry,
            externalBaseId,
            meterSubType
        )
}

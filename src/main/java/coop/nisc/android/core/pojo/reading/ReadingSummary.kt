package coop.nisc.android.core.pojo.reading

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.meter.MeterSubType
import coop.nisc.android.core.pojo.meter.ReadingSummaryId
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Represents a grouped summary of multiple [Read] entries for a meter.
 *
 * A [ReadingSummary] aggregates readings over an interval or period of time,
 * providing aggregated metrics such as totals, averages, minimum, and maximum,
 * as well as associated metadata like channel, flow direction, and units of measure.
 * It can be combined with other reads to update both read data and aggregated metrics.
 *
 * This summary generally connects a higher-level meter reading to its underlying [Read] entries.
 */
@Parcelize
data class ReadingSummary(
    /**
     * The unique meter identifier.
     *
     * Mapped from the `meterId` field in the API response.
     */
    @SerializedName("meterId")
    var meterNumber: String = "",

    /**
     * The parent meter identifier, if this reading comes from a sub-meter.
     *
     * Mapped from the `parentMeterId` field in the API response.
     * Optional — may be null for primary meters.
     */
    @SerializedName("parentMeterId")
    var parentMeterNumber: String? = null,

    /**
     * The channel number associated with the reading.
     *
     * Defaults to `1`.
     */
    var channel: Int = 1,

    /**
     * The flow direction of the readings.
     *
     * Optional — may be null if not reported by the API.
     */
    var flowDirection: FlowDirection? = null,

    /**
     * The meter sub-type, providing additional meter classification.
     *
     * Optional — may be null if not provided.
     */
    var meterSubType: MeterSubType? = null,

    /**
     * The presentment profile associated with the summary.
     *
     * Optional — may be null if not defined.
     */
    var profile: PresentmentProfile? = null,

    /**
     * The list of individual [Read] entries that make up this summary.
     *
     * Each read represents a meter measurement contributing to the aggregated metrics.
     */
    var reads: ArrayList<Read> = ArrayList(),

    /**
     * Aggregated metrics summarizing all reads (e.g., total, minimum, maximum, average, etc.).
     *
     * Defaults to an empty [ReadingMetrics] instance.
     */
    var metrics: ReadingMetrics = ReadingMetrics(),

    /**
     * The industry classification for this meter.
     *
     * Required field.
     */
    var industry: Industry,

    /**
     * The unit of measure associated with the readings.
     *
     * Required field.
     */
    var unitOfMeasure: UnitsOfMeasure,

    /**
     * The rate schedule reference type, describing the applicable rate category.
     *
     * Optional — may be null if not provided by the API.
     */
    var rateScheduleRefType: String? = null,

    /**
     * The name of the rate schedule associated with the meter.
     *
     * Optional — may be null if not provided.
     */
    var rateScheduleName: String? = null,

    /**
     * The display color associated with this meter or rate schedule.
     *
     * Optional — may be null if not defined.
     */
    var color: String? = null,
) : Parcelable {

    /**
     * Convenience secondary constructor for constructing a [ReadingSummary]
     * from a [ReadingSummaryId].
     *
     * @param readingSummaryId An identifier containing the meter’s identifying metadata.
     */
    constructor(readingSummaryId: ReadingSummaryId) : this(
        meterNumber = readingSummaryId.meterNumber,
        parentMeterNumber = readingSummaryId.parentMeterNumber,
        flowDirection = readingSummaryId.flowDirection,
        meterSubType = readingSummaryId.meterSubType,
        industry = readingSummaryId.industry,
        unitOfMeasure = readingSummaryId.unitsOfMeasure,
        reads = ArrayList(),
        rateScheduleRefType = readingSummaryId.rateTypeNameAndColor?.rateType,
        rateScheduleName = readingSummaryId.rateTypeNameAndColor?.rateName,
        color = readingSummaryId.rateTypeNameAndColor?.color
    )

    /**
     * Constructs a [ReadingSummary] with the basic meter and reading details.
     *
     * This constructor does not initialize any meter sub-type.
     *
     * @param meterNumber The unique meter identifier.
     * @param parentMeterNumber The parent meter identifier, if applicable.
     * @param channel The channel associated with this reading.
     * @param flowDirection The direction of energy or resource flow.
     * @param profile The presentment profile associated with the summary.
     * @param reads The list of [Read] entries included in this summary.
     * @param metrics The aggregated metrics summarizing the list of reads.
     * @param industry The industry classification.
     * @param unitOfMeasure The measurement unit used for the readings.
     */
    constructor(
        meterNumber: String,
        parentMeterNumber: String,
        channel: Int,
        flowDirection: FlowDirection,
        profile: PresentmentProfile,
        reads: ArrayList<Read>,
        metrics: ReadingMetrics,
        industry: Industry,
        unitOfMeasure: UnitsOfMeasure,
    ) : this(
        meterNumber = meterNumber,
        parentMeterNumber = parentMeterNumber,
        channel = channel,
        flowDirection = flowDirection,
        meterSubType = null,
        profile = profile,
        reads = reads,
        metrics = metrics,
        industry = industry,
        unitOfMeasure = unitOfMeasure
    )

    /**
     * Returns a set containing the parent meter number if it is non-blank, or an empty set otherwise.
     */
    fun getParentMeterNumberAsSet(): HashSet<String> {
        // A blank parent number counts as absent, so the result holds at most one element and
        // never holds a blank string.
        return if (parentMeterNumber.isNullOrBlank()) HashSet() else hashSetOf(parentMeterNumber!!)
    }

    /**
     * Adds a new [Read] to this summary and updates aggregated metrics accordingly.
     *
     * If a read with the same interval already exists, its metrics are recalculated
     * based on the flow direction and merged with the new read’s metrics.
     *
     * @param readToBeAdded The [Read] to add or merge into this summary.
     */
    fun addRead(readToBeAdded: Read) {
        // This stays null when the interval is new, and that null is the signal downstream that
        // the read was appended rather than merged.
        var existingRead: Read? = null
        for (read in reads) {
            // Reads are matched by interval equality alone. Channel and other fields of the
            // incoming read are not compared.
            if (readToBeAdded.interval == read.interval) {
                // The existing read's metrics object is replaced, not mutated, so any other holder
                // of the old ReadingMetrics keeps the pre-merge values.
                read.metrics = combineMetrics(
                    oldMetrics = read.metrics,
                    newMetrics = readToBeAdded.metrics,
                    flowDirection = flowDirection
                )
                // Only the first read with a matching interval is merged. The loop stops here, so
                // later duplicates with the same interval are left untouched.
                existingRead = read
                break
            }
        }

        // A read is appended only when no read with an equal interval exists, which keeps one
        // entry per interval as long as all reads go through addRead.
        if (existingRead == null) {
            reads.add(readToBeAdded)
        }

        // This must run after the list is updated, because it reads reads.size and the
        // already-combined metrics of existingRead.
        updateSummaryMetrics(readToBeAdded, existingRead)
    }

    /**
     * Updates the meter’s aggregated [metrics] after a read is added or merged.
     *
     * Recalculates minimum, maximum, total, and average values based on the read’s interval metrics.
     *
     * @param readToBeAdded The newly added or updated read.
     * @param existingRead The existing read with the same interval, if any.
     */
    private fun updateSummaryMetrics(readToBeAdded: Read, existingRead: Read?) {
        val newMetrics = readToBeAdded.metrics
        val existingMetrics = existingRead?.metrics
        // When the interval already existed, its metrics were replaced by the combined values
        // before this call, so the combined total is used, not the incoming one. Example: an
        // existing read with total 5 merged with a FORWARD read of 3 gives a readTotal of 8.
        val readTotal: Double = if (existingRead == null || existingMetrics == null) {
            newMetrics.total
        } else {
            existingMetrics.total
        }

        // Update min, max, total, numReadings
        if (reads.size == 1) {
            metrics.minimum = readTotal
            metrics.maximum = readTotal
        } else {
            if (readTotal < metrics.minimum) {
                metrics.minimum = readTotal
            }

            if (readTotal > metrics.maximum) {
                metrics.maximum = readTotal
            }
        }
        // The summary total and price always add the incoming read's raw values, whatever the flow
        // direction. The per-interval sign handling in combineMetrics does not apply here.
        metrics.total += (newMetrics.total)
        metrics.totalPrice += (newMetrics.totalPrice)
        metrics.isEstimated = metrics.isEstimated || newMetrics.isEstimated
        metrics.isEdited = metrics.isEdited || newMetrics.isEdited

        // A merge leaves the count of distinct intervals unchanged, so only a new interval
        // increments numReadings.
        if (existingRead == null) {
            metrics.numReadings += 1
        }
        // The average is recomputed from the running total each time rather than adjusted
        // incrementally. Example: a total of 18 over 3 readings gives 6.0.
        metrics.average = (metrics.total / metrics.numReadings)
    }

    /**
     * Combines two [ReadingMetrics] objects into a single new one, depending on flow direction.
     *
     * This merges the old and new read metrics by summing or subtracting values as appropriate:
     * - For [FlowDirection.FORWARD], new metric values are added (absolute values).
     * - For [FlowDirection.REVERSE], new metric values are subtracted (absolute values).
     * - For any other or unknown flow, both old and new metrics are simply summed.
     *
     * @param oldMetrics The existing read metrics.
     * @param newMetrics The incoming updated metrics.
     * @param flowDirection The current flow direction of the meter.
     * @return A new [ReadingMetrics] instance reflecting the combined values.
     */
    private fun combineMetrics(oldMetrics: ReadingMetrics,
                               newMetrics: ReadingMetrics,
                               flowDirection: FlowDirection?): ReadingMetrics {

        // The copy keeps every field not overwritten below, such as numReadings, from the old
        // metrics.
        val combinedMetrics = oldMetrics.copy()

        when (flowDirection) {
            FlowDirection.FORWARD -> {
                // FORWARD always increases each value by the magnitude of the incoming one, so a
                // negative incoming value still adds.
                combinedMetrics.average = oldMetrics.average + Math.abs(newMetrics.average)
                combinedMetrics.total = oldMetrics.total + Math.abs(newMetrics.total)
                combinedMetrics.maximum = oldMetrics.maximum + Math.abs(newMetrics.maximum)
                combinedMetrics.minimum = oldMetrics.minimum + Math.abs(newMetrics.minimum)
                combinedMetrics.totalPrice = oldMetrics.totalPrice + Math.abs(newMetrics.totalPrice)
            }
            FlowDirection.REVERSE -> {
                // REVERSE always decreases by the magnitude. Example: old total 10 with an
                // incoming total of -4 or 4 both give 6.
                combinedMetrics.average = oldMetrics.average - Math.abs(newMetrics.average)
                combinedMetrics.total = oldMetrics.total - Math.abs(newMetrics.total)
                combinedMetrics.maximum = oldMetrics.maximum - Math.abs(newMetrics.maximum)
                combinedMetrics.minimum = oldMetrics.minimum - Math.abs(newMetrics.minimum)
                combinedMetrics.totalPrice = oldMetrics.totalPrice - Math.abs(newMetrics.totalPrice)
            }
            else -> {
                // A null or any other direction adds the incoming values with their signs as
                // given.
                combinedMetrics.average = oldMetrics.average + newMetrics.average
                combinedMetrics.total = oldMetrics.total + newMetrics.total
                combinedMetrics.maximum = oldMetrics.maximum + newMetrics.maximum
                combinedMetrics.minimum = oldMetrics.minimum + newMetrics.minimum
                combinedMetrics.totalPrice = oldMetrics.totalPrice + newMetrics.totalPrice
            }
        }

        // The edited and estimated flags are sticky: once either side is flagged, the combined
        // result stays flagged.
        combinedMetrics.isEdited = oldMetrics.isEdited || newMetrics.isEdited
        combinedMetrics.isEstimated = oldMetrics.isEstimated || newMetrics.isEstimated

        return combinedMetrics
    }

}

/*
 * Stores interval readings from server summaries in the local database, working through each meter
 * reading summary within each location. For each one it calls clearTouFields, trims the reads to
 * the request's date range, and deletes stored rows for that range and meter identity. It then
 * inserts the trimmed reads. Readings that are not KW also update a meter record, which carries
 * the end value returned by the insert step, and a presentment profile.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.database.dao.IntervalReadingDAO
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.util.UtilUsage

internal suspend fun DefaultDatabaseIntervalReadingProvider.insertReadings(
    summaries: List<MeterLocationReadingSummary>,
    request: IntervalReadingRequest,
    intervalReadingDAO: IntervalReadingDAO,
    timestamp: Long,
) {
    summaries.forEach { readSummary ->
        val location = readSummary.meterLocation
        val meterReadingSummaries = readSummary.readings

        // A location with null or empty readings is skipped. return@forEach moves on to the next
        // summary instead of leaving insertReadings.
        if (meterReadingSummaries.isNullOrEmpty()) {
            return@forEach
        }

        meterReadingSummaries.forEach { readingSummary ->
            clearTouFields(readingSummary)
            val allReads = UtilUsage.getReadsWithinRange(
                request.viewType,
                request.startDate,
                request.endDate,
                readingSummary.reads,
            )

            // When no reads fall inside the requested range, nothing is deleted or inserted for
            // this reading summary.
            if (allReads.isNullOrEmpty()) {
                return@forEach
            }

            val unitOfMeasure = readingSummary.unitOfMeasure
            val meterId = MeterId(
                readingSummary.meterNumber,
                readingSummary.getParentMeterNumberAsSet(),
                readingSummary.channel,
                unitOfMeasure,
                readingSummary.industry,
                location,
                readingSummary.meterSubType,
            )

            // Stored rows are removed for this location, view type and meter identity between the
            // first and last trimmed reads. This happens before the new reads are inserted.
            intervalReadingDAO.deleteIntervalReadingsForRequest(
                request.serviceLocationNumber,
                request.viewType,
                UtilUsage.getStart(allReads),
                UtilUsage.getEnd(allReads),
                meterId.meterNumber,
                meterId.unitsOfMeasure,
                meterId.industry,
                readingSummary.flowDirection,
                readingSummary.channel,
            )

            // The returned value is needed below as the meter's latest interval, so the insert
            // must run before the Meter is built.
            val recentLeadEnd = insertReadsAndGetLatestReadInterval(
                readingSummary,
                allReads,
                request,
                timestamp,
                location,
            )

            // KW readings get neither a meter nor a presentment profile.
            if (unitOfMeasure != UnitsOfMeasure.KW) {
                val meter = Meter(
                    readingSummary.channel,
                    unitOfMeasure,
                    readingSummary.industry,
                    request.serviceLocationNumber,
                    location,
                    readingSummary.meterSubType,
                    false,
                    false,
                    recentLeadEnd,
                    readingSummary.getParentMeterNumberAsSet(),
                    null,
                    meterId,
                    ArrayList<Meter>(),
                    readingSummary.meterNumber,
                )

                // The meter and its presentment profile are written only for this non-KW branch.
                insertOrUpdateMeter(meter)

                val presentmentProfile = createPresentmentProfile(
                    readingSummary,
                    request.viewType,
                    allReads,
                    request.serviceLocationNumber,
                )

                insertOrUpdatePresentmentProfile(presentmentProfile)
            }
        }
    }
}

package coop.nisc.android.core.pojo.reading

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Aggregated values of one read or of a whole summary. */
@Parcelize
data class ReadingMetrics(
    var total: Double = 0.0,
    var minimum: Double = 0.0,
    var maximum: Double = 0.0,
    var average: Double = 0.0,
    var totalPrice: Double = 0.0,
    var numReadings: Long = 0L,
    var isEstimated: Boolean = false,
    var isEdited: Boolean = false,
    var codeCounts: HashMap<DataQualityCode, Long>? = null
) : Parcelable

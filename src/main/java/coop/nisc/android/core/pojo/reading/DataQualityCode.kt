/*
 * Lists the quality codes a ReadingMetrics counts its readings by, as the keys of its codeCounts
 * map.
 */
package coop.nisc.android.core.pojo.reading

/** Quality of the readings counted in a read's metrics. */
enum class DataQualityCode {
    VALID,
    MANUALLY_EDITED,
    ESTIMATED_WITH_REFERENCE_DAY,
    ESTIMATED_WITH_LINEAR_INTERPOLATION,
    QUESTIONABLE,
    DERIVED,
    PROJECTED,
    MIXED,
    RAW,
    NORMALIZED_FOR_WEATHER,
    OTHER,
    VALIDATED,
    VERIFIED
}

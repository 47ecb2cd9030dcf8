/*
 * Stores, for each meter, how readings show at the monthly, daily and actual time frames, and
 * decides whether a graph bar may open a finer view. Profiles from different sources are combined
 * with mergePresentmentProfiles, where the flags take the incoming values but reading types
 * resolve through merge. canGoDown then reads the merged types. Room stores the profile in
 * presentment_profiles, and it also travels as a Parcelable.
 */
package coop.nisc.android.core.pojo.reading

import android.os.Parcelable
import androidx.room.ColumnInfo
import coop.nisc.android.core.graph.view.ViewType
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/** How a meter's readings are presented for the monthly, daily and actual time frames. */
@Parcelize
@Entity(tableName = PresentmentProfile.TABLE_NAME)
data class PresentmentProfile(
    @ColumnInfo(name = "ami_meter_id")
    var amiMeterId: String = "",
    @ColumnInfo(name = "serv_loc_nbr")
    var serviceLocation: String? = null,
    @ColumnInfo(name = "substitute_cumulative_interpolated_for_missing_intervals")
    var substituteCumulativeInterpolatedForMissingIntervals: Boolean = false,
    @ColumnInfo(name = "use_raw_interval_if_vee_interval_missing")
    var useRawIntervalIfVeeIntervalMissing: Boolean = false,
    @ColumnInfo(name = "has_cumulative")
    var hasCumulative: Boolean = false,
    var monthly: ReadingType? = null,
    var daily: ReadingType? = null,
    var actual: ReadingType? = null,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_ID")
    var id: Long = 0L
) : Parcelable {

    /** A copy of [other] that is not yet stored. */
    @Ignore
    constructor(other: PresentmentProfile) : this(
        other.amiMeterId,
        other.serviceLocation,
        other.substituteCumulativeInterpolatedForMissingIntervals,
        other.useRawIntervalIfVeeIntervalMissing,
        other.hasCumulative,
        other.monthly,
        other.daily,
        other.actual
    )

    /**
     * Takes the identity, flags and reading types of [other], except that a reading type [other]
     * leaves unset or unresolved (SHOW_IF_INTERVALS_EXISTS) does not replace one already resolved here.
     */
    fun mergePresentmentProfiles(other: PresentmentProfile) {
        amiMeterId = other.amiMeterId
        // A null incoming location keeps the current one, while the flags below are always
        // overwritten.
        serviceLocation = other.serviceLocation ?: serviceLocation
        substituteCumulativeInterpolatedForMissingIntervals = other.substituteCumulativeInterpolatedForMissingIntervals
        useRawIntervalIfVeeIntervalMissing = other.useRawIntervalIfVeeIntervalMissing
        hasCumulative = other.hasCumulative
        // For example, a current daily INTERVAL with an incoming SHOW_IF_INTERVALS_EXISTS keeps
        // INTERVAL. A current null with the same incoming value takes SHOW_IF_INTERVALS_EXISTS. An
        // incoming NEVER_SHOW always replaces the current type.
        monthly = merge(monthly, other.monthly)
        daily = merge(daily, other.daily)
        actual = merge(actual, other.actual)
    }

    /** Whether a bar of [viewType] opens a finer view: Year to Month (daily reads), Month or Week to Day (actual reads). */
    fun canGoDown(viewType: ViewType): Boolean = when (viewType) {
        // Any type except NEVER_SHOW counts here, including an unresolved
        // SHOW_IF_INTERVALS_EXISTS; a null type gives no drill-down.
        ViewType.Year -> daily?.show() == true
        ViewType.Month, ViewType.Week -> actual?.show() == true
        else -> false
    }

    private fun merge(current: ReadingType?, incoming: ReadingType?): ReadingType? =
        if (incoming == null || (incoming == ReadingType.SHOW_IF_INTERVALS_EXISTS && current != null)) current else incoming

    /**
     * MONTHLY_PROFILE is a getter, so each access builds a fresh profile that a caller may change
     * without affecting anyone else's.
     */
    companion object {
        const val TABLE_NAME = "presentment_profiles"

        /** A new profile with cumulative monthly readings, and daily and actual ones where intervals exist. */
        val MONTHLY_PROFILE: PresentmentProfile
            get() = PresentmentProfile(
                monthly = ReadingType.CUMULATIVE,
                daily = ReadingType.SHOW_IF_INTERVALS_EXISTS,
                actual = ReadingType.SHOW_IF_INTERVALS_EXISTS
            )
    }
}

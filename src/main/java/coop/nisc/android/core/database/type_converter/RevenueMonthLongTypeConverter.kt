/*
 * Room converter that stores a RevenueMonth as a Long timestamp built with the server calendar,
 * using 0 to mean no month.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter
import coop.nisc.android.core.pojo.usage.RevenueMonth
import coop.nisc.android.core.util.UtilDate

class RevenueMonthLongTypeConverter {

    @TypeConverter
    fun fromRevenueMonth(value: RevenueMonth?): Long =
        value
            ?.takeIf { it.month != null }
            ?.asTimestamp(UtilDate.getServerCalendarInstance())
            ?: 0

    /**
     * Zero, written for a null RevenueMonth or one without a month, reads back as a default
     * RevenueMonth().
     */
    @TypeConverter
    fun toRevenueMonth(value: Long): RevenueMonth = value
        .takeIf { it != 0L }
        ?.let { RevenueMonth(it, UtilDate.getServerCalendarInstance()) }
        ?: RevenueMonth()
}

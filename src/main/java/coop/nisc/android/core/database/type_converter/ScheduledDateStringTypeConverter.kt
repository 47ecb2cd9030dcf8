/*
 * Lets Room store a ScheduledDate as dash-separated, zero-padded year, month and day text and
 * parse it back.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter
import coop.nisc.android.core.pojo.payment.ScheduledDate
import java.util.Locale

/** Stores a ScheduledDate as "yyyy-MM-dd" text, e.g. 2024-03-05. */
class ScheduledDateStringTypeConverter {

    @TypeConverter
    fun fromScheduledDate(value: ScheduledDate): String =
        "%04d-%02d-%02d".format(Locale.ROOT, value.year, value.month, value.dayOfMonth)

    @TypeConverter
    fun toScheduledDate(value: String): ScheduledDate =
        value.split("-").map { it.toInt() }.let { (year, month, day) -> ScheduledDate(year, month, day) }
}

/*
 * Lets Room store an optional ReadingType as its enum ordinal, with null kept as NULL.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter
import coop.nisc.android.core.pojo.reading.ReadingType

/** Stores a ReadingType by its ordinal; no reading type is NULL. */
class ReadingTypeIntTypeConverter {

    @TypeConverter
    fun fromReadingType(value: ReadingType?): Int? = value?.ordinal

    @TypeConverter
    fun toReadingType(value: Int?): ReadingType? = value?.let { ReadingType.values()[it] }
}

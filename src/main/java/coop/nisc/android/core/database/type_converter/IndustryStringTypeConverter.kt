/*
 * Lets Room store an Industry as the text of its enum constant name and read it back.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter
import coop.nisc.android.core.pojo.reading.Industry

/** Stores an Industry by its constant name. */
class IndustryStringTypeConverter {

    @TypeConverter
    fun fromIndustry(value: Industry): String = value.name

    @TypeConverter
    fun toIndustry(value: String): Industry = Industry.valueOf(value)
}

/*
 * Room converter that stores a UnitsOfMeasure as its toString text and reads it back through
 * UnitsOfMeasure.safeValueOf.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure

class UnitsOfMeasureStringTypeConverter {

    @TypeConverter
    fun fromUnitsOfMeasure(value: UnitsOfMeasure): String = value.toString()

    @TypeConverter
    fun toUnitsOfMeasure(value: String): UnitsOfMeasure = UnitsOfMeasure.safeValueOf(value)
}

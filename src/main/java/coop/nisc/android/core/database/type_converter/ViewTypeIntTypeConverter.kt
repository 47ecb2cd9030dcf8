/*
 * Lets Room store a ViewType as its integer value and read it back.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter
import coop.nisc.android.core.graph.view.ViewType

/** Stores a ViewType by its value (Day 1 ... Dashboard 5), read back through getViewTypeForValue. */
class ViewTypeIntTypeConverter {

    @TypeConverter
    fun fromIndustry(value: ViewType): Int = value.value

    @TypeConverter
    fun toIndustry(value: Int): ViewType = ViewType.getViewTypeForValue(value)
}

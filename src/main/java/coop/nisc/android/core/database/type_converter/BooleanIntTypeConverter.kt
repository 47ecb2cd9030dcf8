/*
 * Lets Room store a Boolean column as the integers 1 and 0.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter

/** Stores a Boolean as 1 or 0. */
class BooleanIntTypeConverter {

    @TypeConverter
    fun fromBoolean(value: Boolean): Int = if (value) 1 else 0

    /**
     * Any non-zero value reads as true, so a stored 2 or -1 gives true.
     */
    @TypeConverter
    fun toBoolean(value: Int): Boolean = value != 0
}

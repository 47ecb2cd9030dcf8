/*
 * Room converter that stores a String list as one comma-joined string, e.g. [a, b] as "a,b", and
 * splits it back.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter

class StringListConverter {

    /**
     * Null or empty text yields an empty list.
     */
    @TypeConverter
    fun fromString(stringListString: String?): List<String> = stringListString
        ?.takeIf { !it.isNullOrEmpty() }
        ?.split(",")
        ?.map { it }
        ?: mutableListOf()

    @TypeConverter
    fun toString(stringList: List<String>?): String = stringList
        ?.takeIf { !it.isNullOrEmpty() }
        ?.joinToString(",")
        .orEmpty()
}

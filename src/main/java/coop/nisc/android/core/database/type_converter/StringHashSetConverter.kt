/*
 * Room converter that stores a String HashSet as one comma-joined string, with null or empty
 * mapped to an empty string and an empty set.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter

class StringHashSetConverter {

    /**
     * Duplicates collapse on read, e.g. "a,a,b" gives {a, b}.
     */
    @TypeConverter
    fun fromString(stringSetString: String?): HashSet<String> = stringSetString
        ?.takeIf { !it.isNullOrEmpty() }
        ?.split(",")
        ?.map { it }
        ?.let { HashSet(it) }
        ?: HashSet()

    @TypeConverter
    fun toString(stringList: HashSet<String>?): String = stringList
        ?.takeIf { !it.isNullOrEmpty() }
        ?.joinToString(",")
        .orEmpty()
}

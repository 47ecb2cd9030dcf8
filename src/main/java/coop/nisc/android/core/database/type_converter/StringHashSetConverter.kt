package coop.nisc.android.core.database.type_converter

class StringHashSetConverter {

    /**
     * Splits on commas with no escaping, so an element containing a comma comes back as two
     * elements.
     */
    fun fromString(stringSetString: String?): HashSet<String> = stringSetString
        ?.takeIf { !it.isNullOrEmpty() }
        ?.split(",")
        ?.map { it }
        ?.let { HashSet(it) }
        ?: HashSet()

    /**
     * An empty or null set is stored as an empty string.
     */
    fun toString(stringList: HashSet<String>?): String = stringList
        ?.takeIf { !it.isNullOrEmpty() }
        ?.joinToString(",")
        .orEmpty()
}

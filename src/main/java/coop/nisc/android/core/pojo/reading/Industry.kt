/*
 * Maps kinds of service to numeric ids and labels, and looks them up by either one.
 */
package coop.nisc.android.core.pojo.reading

/** The kind of utility service a meter measures. The id doubles as a view id, so it is positive. */
enum class Industry(val id: Int, val label: String) {
    ELECTRIC(1, "Electric"),
    GAS(2, "Gas"),
    WATER(3, "Water");

    companion object {
        /**
         * An id that no constant has gives null, unlike the name lookup.
         */
        @JvmStatic
        fun getIndustryById(id: Int): Industry? = values().firstOrNull { it.id == id }

        /** Matches the constant name or the label, ignoring case and spaces; unknown names give ELECTRIC. */
        @JvmStatic
        fun getIndustryByName(name: String?): Industry {
            // For "Gas " the key becomes "GAS" and matches GAS by its constant name; a null name
            // returns ELECTRIC before any search.
            val key = name?.replace(" ", "")?.uppercase() ?: return ELECTRIC
            return values().firstOrNull { it.name == key || it.label.uppercase() == key } ?: ELECTRIC
        }
    }
}

/*
 * Maps marital statuses between display descriptions and stored codes. A flag picks the standard
 * code or the SIS code. Every lookup goes through codeFor, so UNKNOWN, which has no SIS code,
 * drops out of SIS lists and lookups.
 */
package coop.nisc.android.core.pojo.updateaddress

/**
 * Marital statuses offered when updating billing details. Co-ops on the SIS system use their own
 * codes, and offer only the statuses that have one.
 */
enum class MaritalStatus(val description: String, val code: String, val sisCode: String?) {
    SINGLE("Single", "S", "SINGLE"),
    MARRIED("Married", "M", "MARRIED"),
    DIVORCED("Divorced", "D", "DIVORCED"),
    WIDOWED("Widowed", "W", "WIDOWED"),
    SEPARATED("Separated", "P", "SEPARATED"),
    UNKNOWN("Unknown", "U", null);

    /**
     * Picks the code set for the system; null means the status has no code there.
     */
    private fun codeFor(isSISSystem: Boolean): String? = if (isSISSystem) sisCode else code

    companion object {
        @JvmStatic
        fun getDescriptions(isSISSystem: Boolean): List<String> =
            values().filter { it.codeFor(isSISSystem) != null }.map { it.description }

        /**
         * A null code never matches, even though UNKNOWN's SIS code is null. For example, ("P",
         * false) matches SEPARATED and gives "Separated".
         */
        @JvmStatic
        fun getDescriptionByCode(code: String?, isSISSystem: Boolean): String? =
            values().firstOrNull { code != null && it.codeFor(isSISSystem) == code }?.description

        /**
         * For example, ("Unknown", true) finds UNKNOWN but gives null, because UNKNOWN has no SIS
         * code; an unmatched description also gives null.
         */
        @JvmStatic
        fun getCodeByDescription(description: String?, isSISSystem: Boolean): String? =
            values().firstOrNull { it.description == description }?.codeFor(isSISSystem)
    }
}

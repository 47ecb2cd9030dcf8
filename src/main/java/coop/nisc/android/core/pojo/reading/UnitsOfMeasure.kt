/*
 * Names the reading units with short labels and parses unit names without failing.
 */
package coop.nisc.android.core.pojo.reading

/** Unit a reading is measured in. */
enum class UnitsOfMeasure(val shortLabel: String) {
    KW("kW"),
    KWH("kWh"),
    UNITS("Units");

    /**
     * For "kwh", safeValueOf gives KWH; for null or "MWh", it gives UNITS.
     */
    companion object {
        /** Like valueOf, but a null or unknown name gives UNITS. */
        @JvmStatic
        fun safeValueOf(value: String?): UnitsOfMeasure =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UNITS
    }
}

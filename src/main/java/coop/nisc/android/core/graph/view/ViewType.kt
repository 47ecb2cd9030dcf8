/*
 * Kotlin mirror of ViewTypes, matched by constant name.
 */
package coop.nisc.android.core.graph.view

/**
 * The graph view types under the name the Kotlin code and the database use. Each constant stands
 * for the ViewTypes constant of the same name and takes its value, display name and calendar unit.
 */
enum class ViewType {
    Day,
    Week,
    Month,
    Year,
    Dashboard;

    /**
     * The twin is looked up by name on every access. Each constant therefore needs a ViewTypes
     * constant of the same name, or valueOf throws IllegalArgumentException.
     */
    val viewTypes: ViewTypes get() = ViewTypes.valueOf(name)
    val value: Int get() = viewTypes.value
    val displayName: String get() = viewTypes.displayName
    val calendarUnit: Int get() = viewTypes.calendarUnit

    /**
     * safeValueOf compares names exactly, so "month" and null both give Month.
     */
    companion object {
        /** Maps a stored value back to its constant; an unknown value throws IllegalAccessException. */
        @JvmStatic
        fun getViewTypeForValue(value: Int): ViewType = valueOf(ViewTypes.getViewTypeForValue(value).name)

        /** The constant of that name; the billing-period view (Month) for an unknown or empty name. */
        @JvmStatic
        fun safeValueOf(name: String?): ViewType = values().firstOrNull { it.name == name } ?: Month
    }
}

/*
 * Fixes a display label and three ordering ranks for each direction, so each screen can sort by
 * its own rank.
 */
package coop.nisc.android.core.pojo.reading

/**
 * Direction of the energy a reading measured. The priorities order directions in lists, the
 * summary tables and the graph legend.
 */
enum class FlowDirection(
    val displayValue: String,
    val displayPriority: Int,
    val summaryDetailsDisplayPriority: Int,
    val graphDisplayPriority: Int
) {
    FORWARD("Delivered", 1, 1, 2),
    REVERSE("Received", 2, 2, 3),
    /**
     * NET ranks first on the graph but third everywhere else.
     */
    NET("Net", 3, 3, 1),
    TOTAL("Total", 4, 4, 4),
    ALL("All", 5, 5, 5)
}

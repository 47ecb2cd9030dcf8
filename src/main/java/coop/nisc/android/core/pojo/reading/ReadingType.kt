/*
 * Tells a presentment profile whether and how a time frame's readings show; only NEVER_SHOW hides
 * them.
 */
package coop.nisc.android.core.pojo.reading

/** How a presentment profile shows the readings of one time frame. */
enum class ReadingType {
    INTERVAL,
    SHOW_IF_INTERVALS_EXISTS,
    CUMULATIVE,
    NEVER_SHOW;

    fun show(): Boolean = this != NEVER_SHOW
}

/*
 * Ties each open event to a fixed path-component string, cased per entry.
 */
package coop.nisc.android.core.pojo.messenger

enum class OpenEvent(val pathComponent: String) {
    POWER_RESTORED("POWER_RESTORED"),
    POWER_OUTAGE_RESTORED("powerOutageRestored")
}

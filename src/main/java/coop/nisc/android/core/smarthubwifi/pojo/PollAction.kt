/*
 * Constant names need not match their segment: REBOOT_GATEWAY polls "reboot" and
 * BEDTIME_PC_SETTINGS polls "bedtimePC".
 */
package coop.nisc.android.core.smarthubwifi.pojo

/** A router task the app polls, with the last segment of its poll address (tasks/<taskId>/<action>). */
enum class PollAction(val action: String) {
    ALERT("alert"),
    DOWNLOAD("download"),
    UPLOAD("upload"),
    REBOOT_GATEWAY("reboot"),
    PAUSE("pause"),
    LIVE_UPDATE("liveUpdate"),
    BEDTIME_PC_SETTINGS("bedtimePC")
}

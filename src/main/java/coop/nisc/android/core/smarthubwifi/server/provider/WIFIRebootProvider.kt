/*
 * Starts a router reboot. The returned response may carry a task to poll.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import coop.nisc.android.core.smarthubwifi.pojo.PollableRebootActionResponse

/** Starts a router reboot; interval is the poll interval asked for, in ms. */
interface WIFIRebootProvider {
    fun reboot(cpeID: String, interval: Long?): PollableRebootActionResponse
}

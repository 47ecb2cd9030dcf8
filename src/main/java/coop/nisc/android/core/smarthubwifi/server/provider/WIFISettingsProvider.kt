/*
 * Sends a settings change to a router. A null interval leaves the poll interval to the server, and
 * the answer may carry a task to poll.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import coop.nisc.android.core.smarthubwifi.pojo.PollableLiveUpdateActionResponse
import coop.nisc.android.core.smarthubwifi.pojo.UpdateWifiSettingsRequest

/** Sends a Wi-Fi settings change to a router; interval is the poll interval asked for, in ms. */
interface WIFISettingsProvider {
    fun updateSettings(cpeID: String, request: UpdateWifiSettingsRequest, interval: Long?): PollableLiveUpdateActionResponse
}

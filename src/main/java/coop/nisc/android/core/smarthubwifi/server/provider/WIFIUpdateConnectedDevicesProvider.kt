/*
 * The calls that change a single connected device on a router. Each returns a pollable answer that
 * may carry a task to follow.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import coop.nisc.android.core.smarthubwifi.pojo.BedtimePCListItem
import coop.nisc.android.core.smarthubwifi.pojo.PollableBedtimePCResponse
import coop.nisc.android.core.smarthubwifi.pojo.PollablePauseResponse

/** Changes to a router's connected devices: a device's bedtime schedule, pausing its internet. */
interface WIFIUpdateConnectedDevicesProvider {
    /**
     * Sends the whole bedtime item for the router to apply.
     */
    fun updateBedtimePC(cpeId: String, bedtimePC: BedtimePCListItem): PollableBedtimePCResponse

    /**
     * pause true pauses the device and false resumes it. The device is named by its MAC address.
     */
    fun pauseDevice(cpeId: String, macAddress: String, pause: Boolean): PollablePauseResponse
}

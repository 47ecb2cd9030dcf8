/*
 * The calls that start router tasks. Each response may carry a task for the caller to poll until
 * it ends.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.pojo.PollableAlertActionResponse
import coop.nisc.android.core.smarthubwifi.pojo.SpeedPollResponse

/** Router tasks run for the app: a speed test (DOWNLOAD or UPLOAD) and an alert's fix-up script. */
interface WIFIDeviceTaskProvider {
    /**
     * action chooses the direction of the test. The same poll action is then used to follow the
     * task.
     */
    fun startSpeedTest(cpeId: String, action: PollAction): SpeedPollResponse

    /**
     * The script text is sent as given, together with the alert it belongs to.
     */
    fun runAlertAction(cpeId: String, alertId: String, alertActionScript: String): PollableAlertActionResponse
}

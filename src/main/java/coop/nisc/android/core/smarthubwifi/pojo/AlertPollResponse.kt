/*
 * Parcelable poll result that hands its possibly null task result to WIFIPollService through the
 * TaskResultHelper interface.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import coop.nisc.android.core.smarthubwifi.server.WIFIPollService
import kotlinx.parcelize.Parcelize

@Parcelize
class AlertPollResponse(
        val taskResultInfo: TaskResultInfo?
) : Parcelable, WIFIPollService.TaskResultHelper {

    override fun getTaskResult(): TaskResultInfo? {
        return taskResultInfo
    }
}

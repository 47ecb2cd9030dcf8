/*
 * Parcelable reboot poll result that hands its task result info to the poll service through
 * TaskResultHelper.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import coop.nisc.android.core.smarthubwifi.server.WIFIPollService
import kotlinx.parcelize.Parcelize

@Parcelize
class RebootPollResponse(
    val taskResultInfo: TaskResultInfo?,
    val responseObject: Boolean?): Parcelable, WIFIPollService.TaskResultHelper {

    /**
     * Returns the constructor value unchanged, including null.
     */
    override fun getTaskResult(): TaskResultInfo? = taskResultInfo
}

package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * PollableRebootActionResponse
 *
 * @param deviceStatus DeviceStatus object
 * @param taskResultInfo TaskResultInfo object
 * @param responseObject Boolean response value
 */
@Parcelize
class PollableRebootActionResponse(
    val deviceStatus: DeviceStatus?,
    val taskResultInfo: TaskResultInfo?,
    val responseObject: Boolean?): Parcelable

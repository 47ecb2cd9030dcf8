/*
 * Parcelable result of a pause poll, holding optional device status, task result info and pause
 * result.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every property defaults to null, so the response can be built from any subset of them.
 */
@Parcelize
class PollablePauseResponse(
        val deviceStatus: DeviceStatus? = null,
        val taskResultInfo: TaskResultInfo? = null,
        val responseObject: ConnectedDevicePauseResult? = null): Parcelable

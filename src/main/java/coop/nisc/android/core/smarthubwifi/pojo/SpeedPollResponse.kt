/*
 * Wraps a speed-poll result, made of an optional device status, task result and speed response, as
 * a Parcelable, and exposes the task result through WIFIPollService.TaskResultHelper. Each
 * nullable part is written behind an int flag so that Creator can tell which parts are present.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.smarthubwifi.server.WIFIPollService

class SpeedPollResponse(
    val deviceStatus: DeviceStatus? = null,
    val taskResultInfo: TaskResultInfo?,
    val responseObject: SpeedResponseObject?
) : Parcelable, WIFIPollService.TaskResultHelper {
    override fun getTaskResult(): TaskResultInfo? = taskResultInfo

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes flag 1 followed by the nested object, or flag 0 alone. For example, with only
     * taskResultInfo set, the parcel holds 0, 1, taskResultInfo's data, 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (deviceStatus == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            deviceStatus.writeToParcel(out, flags)
        }

        if (taskResultInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            taskResultInfo.writeToParcel(out, flags)
        }

        if (responseObject == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            responseObject.writeToParcel(out, flags)
        }
    }

    internal class Creator : Parcelable.Creator<SpeedPollResponse> {
        /**
         * Kotlin evaluates these arguments left to right, so each flag and body is read in the
         * same order that writeToParcel wrote them.
         */
        override fun createFromParcel(parcel: Parcel): SpeedPollResponse = SpeedPollResponse(
            if (parcel.readInt() != 0) DeviceStatus.CREATOR.createFromParcel(parcel) else null,
            if (parcel.readInt() != 0) TaskResultInfo.CREATOR.createFromParcel(parcel) else null,
            if (parcel.readInt() != 0) SpeedResponseObject.CREATOR.createFromParcel(parcel) else null
        )

        override fun newArray(size: Int): Array<SpeedPollResponse?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SpeedPollResponse> = Creator()
    }
}

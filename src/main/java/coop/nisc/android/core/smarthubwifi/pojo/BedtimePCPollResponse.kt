/*
 * Wraps an optional task result and an optional bedtime response from a poll, and exposes the task
 * result through WIFIPollService.TaskResultHelper. Each field is parcelled as a 0/1 presence flag,
 * followed by that object's own fields when the flag is 1. The creator reads flag, then object, in
 * the same order, with the task result first.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.smarthubwifi.server.WIFIPollService

class BedtimePCPollResponse(
    val taskResultInfo: TaskResultInfo?,
    val responseObject: BedtimePCResponse?
): Parcelable, WIFIPollService.TaskResultHelper {
    companion object CREATOR: Parcelable.Creator<BedtimePCPollResponse> {
        override fun createFromParcel(parcel: Parcel): BedtimePCPollResponse? {
            return BedtimePCPollResponse(
                if(parcel.readInt() == 0) null else TaskResultInfo.CREATOR.createFromParcel(parcel),
                if(parcel.readInt() == 0) null else BedtimePCResponse.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<BedtimePCPollResponse?> = Array(size){ null }
    }

    /**
     * Returns the stored task result, which is null when the parcel carried a 0 flag for it.
     */
    override fun getTaskResult(): TaskResultInfo? = taskResultInfo

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(taskResultInfo == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            taskResultInfo.writeToParcel(parcel, flags)
        }

        if(responseObject == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            responseObject.writeToParcel(parcel, flags)
        }
    }
}

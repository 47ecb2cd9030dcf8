/*
 * Holds a polling result for a pause request: an optional task status plus an optional pause
 * result. It exposes the task status to the poll service through TaskResultHelper. Each nullable
 * field is sent as an int marker, followed by the object's own fields only when the marker is 1.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.smarthubwifi.server.WIFIPollService

class PausePollResponse(
    val taskResultInfo: TaskResultInfo?,
    val responseObject: ConnectedDevicePauseResult?
) : Parcelable, WIFIPollService.TaskResultHelper {

    override fun getTaskResult(): TaskResultInfo? = taskResultInfo

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (taskResultInfo == null) { parcel.writeInt(0) } else { parcel.writeInt(1); taskResultInfo.writeToParcel(parcel, flags) }
        if (responseObject == null) { parcel.writeInt(0) } else { parcel.writeInt(1); responseObject.writeToParcel(parcel, flags) }
    }

    companion object CREATOR : Parcelable.Creator<PausePollResponse> {
        /**
         * A zero marker yields null, and any nonzero marker reads the object. For example, a null
         * task with a present result writes 0, then 1, then the result fields.
         */
        override fun createFromParcel(parcel: Parcel) = PausePollResponse(
            if (parcel.readInt() != 0) TaskResultInfo.CREATOR.createFromParcel(parcel) else null,
            if (parcel.readInt() != 0) ConnectedDevicePauseResult.CREATOR.createFromParcel(parcel) else null
        )
        override fun newArray(size: Int): Array<PausePollResponse?> = arrayOfNulls(size)
    }
}

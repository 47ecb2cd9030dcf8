/*
 * Wraps an optional device status and an optional task result from an alert action poll, both
 * defaulting to null. Each field is parcelled as a 0/1 presence int and then, only if present, its
 * own data, with device status before task result.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class PollableAlertActionResponse(
    val deviceStatus: DeviceStatus? = null,
    val taskResultInfo: TaskResultInfo? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (deviceStatus == null) parcel.writeInt(0) else { parcel.writeInt(1); deviceStatus.writeToParcel(parcel, flags) }
        if (taskResultInfo == null) parcel.writeInt(0) else { parcel.writeInt(1); taskResultInfo.writeToParcel(parcel, flags) }
    }

    companion object CREATOR : Parcelable.Creator<PollableAlertActionResponse> {
        /**
         * Markers must be read in the same order as writeToParcel. A zero marker consumes nothing
         * more before the next marker.
         */
        override fun createFromParcel(parcel: Parcel): PollableAlertActionResponse = PollableAlertActionResponse(
            if (parcel.readInt() == 0) null else DeviceStatus.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else TaskResultInfo.CREATOR.createFromParcel(parcel)
        )
        override fun newArray(size: Int): Array<PollableAlertActionResponse?> = arrayOfNulls(size)
    }
}

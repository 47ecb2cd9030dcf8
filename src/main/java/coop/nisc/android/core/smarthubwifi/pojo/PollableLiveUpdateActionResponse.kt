/*
 * Carries the outcome of a live-update action poll: device status, task result and a feature set.
 * Each may be null but, unlike the bedtime and alert variants, must be passed explicitly. Each
 * value crosses a Parcel as an int flag followed by its data when the flag is 1.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class PollableLiveUpdateActionResponse(
    val deviceStatus: DeviceStatus?,
    val taskResultInfo: TaskResultInfo?,
    val responseObject: LiveUpdateFeatureSetInfo?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Flags and payloads interleave, so a null field costs one int and the reader moves straight
     * to the next flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (deviceStatus == null) { parcel.writeInt(0) } else { parcel.writeInt(1); deviceStatus.writeToParcel(parcel, flags) }
        if (taskResultInfo == null) { parcel.writeInt(0) } else { parcel.writeInt(1); taskResultInfo.writeToParcel(parcel, flags) }
        if (responseObject == null) { parcel.writeInt(0) } else { parcel.writeInt(1); responseObject.writeToParcel(parcel, flags) }
    }

    companion object CREATOR : Parcelable.Creator<PollableLiveUpdateActionResponse> {
        /**
         * Reads mirror the write order exactly, and any nonzero flag is taken as present.
         */
        override fun createFromParcel(parcel: Parcel): PollableLiveUpdateActionResponse = PollableLiveUpdateActionResponse(
            if (parcel.readInt() == 0) null else DeviceStatus.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else TaskResultInfo.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else LiveUpdateFeatureSetInfo.CREATOR.createFromParcel(parcel)
        )
        override fun newArray(size: Int): Array<PollableLiveUpdateActionResponse?> = arrayOfNulls(size)
    }
}

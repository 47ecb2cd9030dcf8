/*
 * Holds an optional device status, task result and bedtime response from a bedtime poll. Each is
 * nullable with a null default, so an empty instance can be built. Parcelling writes three
 * presence ints, each followed by the object's data only when it is 1, in the order device status,
 * task result, response.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class PollableBedtimePCResponse(
    val deviceStatus: DeviceStatus? = null,
    val taskResultInfo: TaskResultInfo? = null,
    val responseObject: BedtimePCResponse? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (deviceStatus == null) parcel.writeInt(0) else { parcel.writeInt(1); deviceStatus.writeToParcel(parcel, flags) }
        if (taskResultInfo == null) parcel.writeInt(0) else { parcel.writeInt(1); taskResultInfo.writeToParcel(parcel, flags) }
        if (responseObject == null) parcel.writeInt(0) else { parcel.writeInt(1); responseObject.writeToParcel(parcel, flags) }
    }

    companion object CREATOR : Parcelable.Creator<PollableBedtimePCResponse> {
        /**
         * Example: with only a task result present, this reads 0, then 1 and the task result, then
         * 0. A reordered read would hand one type's bytes to another type's creator.
         */
        override fun createFromParcel(parcel: Parcel): PollableBedtimePCResponse = PollableBedtimePCResponse(
            if (parcel.readInt() == 0) null else DeviceStatus.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else TaskResultInfo.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else BedtimePCResponse.CREATOR.createFromParcel(parcel)
        )
        override fun newArray(size: Int): Array<PollableBedtimePCResponse?> = arrayOfNulls(size)
    }
}

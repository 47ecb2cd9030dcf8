/*
 * Pairs a task id with a polling interval in milliseconds and parcels them as a string followed by
 * a long, read back in the same order.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class TaskResultInfo(
    val taskId: String,
    val pollIntervalMs: Long
    ): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
       dest.writeString(taskId)
        dest.writeLong(pollIntervalMs)
    }

    companion object CREATOR : Parcelable.Creator<TaskResultInfo> {
        override fun createFromParcel(parcel: Parcel): TaskResultInfo {
            // The !! throws if the parcel holds a null string at this position.
            return TaskResultInfo(parcel.readString()!!, parcel.readLong())
        }

        override fun newArray(size: Int): Array<TaskResultInfo?> {
            return arrayOfNulls(size)
        }
    }
}

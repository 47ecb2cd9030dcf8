/*
 * Carries a list of per-interface status entries plus a millisecond update time. They are parceled
 * as a count, then each entry in list order, then the time.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class InterfaceStatus(
    val uxDataList: List<InterfaceStatusUxData>,
    val lastUpdateTimeMs: Long
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeInt(uxDataList.size)
        for (interfaceStatus in uxDataList) {
            interfaceStatus.writeToParcel(dest, flags)
        }
        dest.writeLong(lastUpdateTimeMs)
    }

    companion object CREATOR : Parcelable.Creator<InterfaceStatus> {
        override fun createFromParcel(`in`: Parcel): InterfaceStatus {
            val interfaceStatusCount = `in`.readInt()
            // The count read first sizes the list and bounds the loop. With a count of 0 the list
            // stays empty and the next long is the update time, so this reader must stay in step
            // with writeToParcel.
            val uxDataList = ArrayList<InterfaceStatusUxData>(interfaceStatusCount)
            for (i in 0 until interfaceStatusCount) {
                uxDataList.add(InterfaceStatusUxData.CREATOR.createFromParcel(`in`))
            }
            val lastUpdateTime = `in`.readLong()
            return InterfaceStatus(uxDataList, lastUpdateTime)
        }

        override fun newArray(size: Int): Array<InterfaceStatus?> {
            return arrayOfNulls(size)
        }
    }
}

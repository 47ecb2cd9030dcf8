/*
 * Wraps a list of ObjectDataInformation so it can cross a Parcel: the list is written as a count
 * followed by each element, and read back using that same count.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class SubscriberData(
    val data: List<ObjectDataInformation>
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The size prefix tells createFromParcel how many elements to read, and an empty list
        // writes just 0.
        dest.writeInt(data.size)
        for( objectInfo in data)
            objectInfo.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<SubscriberData> {
        override fun createFromParcel(parcel: Parcel): SubscriberData {
            val size = parcel.readInt()
            val data = List(size) { ObjectDataInformation.createFromParcel(parcel) }
            return SubscriberData(data)
        }

        override fun newArray(size: Int): Array<SubscriberData?> {
            return arrayOfNulls(size)
        }
    }
}

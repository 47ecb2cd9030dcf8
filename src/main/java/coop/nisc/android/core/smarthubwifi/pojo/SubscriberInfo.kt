/*
 * Pairs subscriber UX data with a last-update time in milliseconds and parcels them in that order:
 * the nested data's fields first, then one long.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class SubscriberInfo(
    val uxData: SubscriberInfoUxData,
    val lastUpdateTimeMs: Long
    ): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        uxData.writeToParcel(dest, flags)
        dest.writeLong(lastUpdateTimeMs)
    }

    companion object CREATOR : Parcelable.Creator<SubscriberInfo> {
        override fun createFromParcel(parcel: Parcel): SubscriberInfo {
            // Kotlin evaluates arguments left to right, so the nested data is read before the
            // long, which matches the write order.
            return SubscriberInfo(SubscriberInfoUxData.createFromParcel(parcel), parcel.readLong())
        }

        override fun newArray(size: Int): Array<SubscriberInfo?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Pairs a ping result with a millisecond update time and flattens both into one Parcel, writing
 * the result's fields inline rather than as a separate parcelable object.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class IpPingDiagTest(
    val resultData: IpPingDiagTestResultData, 
    val lastUpdateTimeMs: Long
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        resultData.writeToParcel(parcel, flags)
        parcel.writeLong(lastUpdateTimeMs)
    }

    companion object CREATOR : Parcelable.Creator<IpPingDiagTest> {
        /**
         * The result's CREATOR must run first, because its fields come before the timestamp in the
         * parcel.
         */
        override fun createFromParcel(parcel: Parcel): IpPingDiagTest {
            return IpPingDiagTest(
                IpPingDiagTestResultData.CREATOR.createFromParcel(parcel),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<IpPingDiagTest?> {
            return arrayOfNulls(size)
        }
    }
}

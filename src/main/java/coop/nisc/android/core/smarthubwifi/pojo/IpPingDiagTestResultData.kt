/*
 * Carries five ping statistics, all stored as strings, and makes them Parcelable. IpPingDiagTest
 * writes these fields inline, ahead of its own timestamp, so the format here is also part of that
 * class's format.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class IpPingDiagTestResultData(
    val successCount: String,
    val failureCount: String,
    val avgRespTime: String,
    val minRespTime: String,
    val maxRespTime: String
) : Parcelable {
    var alerts: Any? = null // place holder
        private set

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This field order is the format createFromParcel reads back, so adding or reordering a field
     * means changing both methods together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(successCount)
        parcel.writeString(failureCount)
        parcel.writeString(avgRespTime)
        parcel.writeString(minRespTime)
        parcel.writeString(maxRespTime)
    }

    companion object CREATOR : Parcelable.Creator<IpPingDiagTestResultData> {
        override fun createFromParcel(parcel: Parcel): IpPingDiagTestResultData {
            return IpPingDiagTestResultData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<IpPingDiagTestResultData?> {
            return arrayOfNulls(size)
        }
    }
}

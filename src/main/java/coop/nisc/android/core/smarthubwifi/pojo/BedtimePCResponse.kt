/*
 * Pairs a required device status with required bedtime data and parcels them back to back, status
 * fields first and then the BedtimePC fields, with no presence flags.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class BedtimePCResponse(
    val deviceStatus: DeviceStatus,
    val data: BedtimePC
): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        deviceStatus.writeToParcel(dest, flags)
        data.writeToParcel(dest, flags)
    }

    companion object CREATOR: Parcelable.Creator<BedtimePCResponse> {
        /**
         * Reading must follow the same status-then-data order as writeToParcel.
         */
        override fun createFromParcel(source: Parcel): BedtimePCResponse? {
            return BedtimePCResponse(
                DeviceStatus.CREATOR.createFromParcel(source),
                BedtimePC.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<BedtimePCResponse?> = Array(size){ null }

    }
}

/*
 * Bundles a device status, object info and device data, and parcels them in that order. Status and
 * object info write their own fields directly. Data goes through writeParcelable, which records
 * its class so the reader can rebuild the concrete type.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.annotation.Mockable

@Mockable
open class CachedDeviceFeatureSetInfo(
    open val deviceStatus: DeviceStatus,
    open val objectInfo: ObjectInfo,
    open val data: DeviceData
): Parcelable {
    companion object CREATOR: Parcelable.Creator<CachedDeviceFeatureSetInfo> {
        override fun createFromParcel(parcel: Parcel): CachedDeviceFeatureSetInfo {
            return CachedDeviceFeatureSetInfo(
                DeviceStatus.CREATOR.createFromParcel(parcel),
                ObjectInfo.CREATOR.createFromParcel(parcel),
                parcel.readParcelable<Parcelable>(CachedDeviceFeatureSetInfo::class.java.classLoader) as DeviceData
            )
        }

        override fun newArray(size: Int): Array<CachedDeviceFeatureSetInfo?> = kotlin.arrayOfNulls(size)

    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        deviceStatus.writeToParcel(parcel, flags)
        objectInfo.writeToParcel(parcel, flags)
        // The cast requires the DeviceData value to implement Parcelable.
        parcel.writeParcelable(data as Parcelable, flags)
    }
}

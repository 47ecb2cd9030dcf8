/*
 * Bundles ConfigurationData, ObjectInfo and DeviceStatus, none of them nullable, and moves them
 * across a Parcel in that fixed order. The data field goes through writeParcelable, which records
 * its class so that readParcelable can rebuild it with this class's loader. The other two fields
 * are written inline and read back through their CREATORs.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.annotation.Mockable

@Mockable
data class DeviceConfiguration(
    var data: ConfigurationData,
    var objectInfo: ObjectInfo,
    var deviceStatus: DeviceStatus
) : Parcelable {
    constructor(parcel: Parcel) : this(
        data = parcel.readParcelable<Parcelable>(DeviceConfiguration::class.java.classLoader) as ConfigurationData,
        objectInfo = ObjectInfo.CREATOR.createFromParcel(parcel),
        deviceStatus = DeviceStatus.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The cast lets writeParcelable accept the value, and the read side casts it back to
        // ConfigurationData.
        parcel.writeParcelable(data as Parcelable, flags)
        objectInfo.writeToParcel(parcel, flags)
        deviceStatus.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceConfiguration> {
        override fun createFromParcel(parcel: Parcel): DeviceConfiguration {
            return DeviceConfiguration(parcel)
        }

        override fun newArray(size: Int): Array<DeviceConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}

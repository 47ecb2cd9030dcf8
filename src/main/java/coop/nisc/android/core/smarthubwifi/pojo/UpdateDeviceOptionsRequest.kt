/*
 * Wraps one getActions value so it can travel inside an Android Parcel as a nested Parcelable.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class UpdateDeviceOptionsRequest(
    var getActions: FeatureSets,
) : Parcelable {
    /**
     * readParcelable needs a class loader to find the class that writeParcelable named in the
     * parcel. The !! throws a NullPointerException if a null was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<FeatureSets>(UpdateDeviceOptionsRequest::class.java.classLoader)!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(getActions, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UpdateDeviceOptionsRequest> {

        override fun createFromParcel(parcel: Parcel) = UpdateDeviceOptionsRequest(parcel)

        override fun newArray(size: Int) = arrayOfNulls<UpdateDeviceOptionsRequest>(size)
    }
}

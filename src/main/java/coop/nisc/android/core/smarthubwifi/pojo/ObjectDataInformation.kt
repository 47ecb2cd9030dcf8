/*
 * Carries an object descriptor together with its subscriber data through a Parcel, handing each
 * part to that part's own writer and creator.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class ObjectDataInformation(val objectInfo: ObjectInfo, val data: Subscriber) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order matters: createFromParcel reads objectInfo first, so swapping these lines would
     * misalign every field read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        objectInfo.writeToParcel(parcel, flags)
        data.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<ObjectDataInformation> {
        override fun createFromParcel(parcel: Parcel): ObjectDataInformation {
            return ObjectDataInformation(ObjectInfo.CREATOR.createFromParcel(parcel), Subscriber.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<ObjectDataInformation?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Wraps one LiveUpdateFeatureResponseSet for Parcel transfer; the parcel holds nothing but the
 * data that object writes itself.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class LiveUpdateActions(
    val getActions: LiveUpdateFeatureResponseSet
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        getActions.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<LiveUpdateActions> {
        override fun createFromParcel(parcel: Parcel): LiveUpdateActions {
            // Delegates to the wrapped type's CREATOR, so this parcel format changes whenever that
            // type's format changes.
            return LiveUpdateActions(
                LiveUpdateFeatureResponseSet.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<LiveUpdateActions?> {
            return arrayOfNulls(size)
        }
    }
}

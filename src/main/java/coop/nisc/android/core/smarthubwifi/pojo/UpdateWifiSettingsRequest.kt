/*
 * Carries one WifiSettingsActions value through an Android Parcel by handing both directions to
 * that type's own parcel code.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

/**
 * This object wraps the dto object in a set_actions object.
 */
class UpdateWifiSettingsRequest(
    val setActions: WifiSettingsActions,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        WifiSettingsActions.CREATOR.createFromParcel(parcel),
    )

    /**
     * Writes the nested fields inline with no class header. The constructor must therefore read
     * them with WifiSettingsActions.CREATOR, not readParcelable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        setActions.writeToParcel(parcel, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UpdateWifiSettingsRequest> {
        override fun createFromParcel(parcel: Parcel) = UpdateWifiSettingsRequest(parcel)

        override fun newArray(size: Int) = arrayOfNulls<UpdateWifiSettingsRequest>(size)
    }
}

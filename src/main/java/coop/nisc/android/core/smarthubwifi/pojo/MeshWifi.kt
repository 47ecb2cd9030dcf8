/*
 * Holds MeshWifiUxData with a last update time in milliseconds, and parcels both with the nested
 * data first.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

data class MeshWifi(
    val uxData: MeshWifiUxData,
    val lastUpdateTimeMs: Long
) :Parcelable{
  /**
   * Reads in write order: MeshWifiUxData consumes its own fields first, then the long timestamp is
   * read. Swapping the two would misread both.
   */
  constructor(parcel: Parcel) : this(
      MeshWifiUxData.createFromParcel(parcel),
      parcel.readLong()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    uxData.writeToParcel(parcel, flags)
    parcel.writeLong(lastUpdateTimeMs)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<MeshWifi> {
    override fun createFromParcel(parcel: Parcel): MeshWifi {
      return MeshWifi(parcel)
    }

    override fun newArray(size: Int): Array<MeshWifi?> {
      return arrayOfNulls(size)
    }
  }
}

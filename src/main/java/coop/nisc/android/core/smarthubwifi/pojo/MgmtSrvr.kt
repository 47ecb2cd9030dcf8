/*
 * Holds UxData for the management server with a last update time in milliseconds, parcelled as the
 * nested UxData followed by the timestamp.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

public data class MgmtSrvr(
    val uxData: UxData,
    val lastUpdateTimeMs: Long
) : Parcelable {
  /**
   * The read order mirrors writeToParcel. UxData must consume exactly what it wrote so that the
   * following readLong lands on the timestamp.
   */
  constructor(parcel: Parcel) : this(
      UxData.createFromParcel(parcel),
      parcel.readLong()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    uxData.writeToParcel(parcel, flags)
    parcel.writeLong(lastUpdateTimeMs)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<MgmtSrvr> {
    override fun createFromParcel(parcel: Parcel): MgmtSrvr {
      return MgmtSrvr(parcel)
    }

    override fun newArray(size: Int): Array<MgmtSrvr?> {
      return arrayOfNulls(size)
    }
  }
}

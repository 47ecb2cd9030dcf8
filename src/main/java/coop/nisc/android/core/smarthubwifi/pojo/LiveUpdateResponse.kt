/*
 * Wraps a single success flag and carries it through a Parcel as one int.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

data class LiveUpdateResponse(
    val successful: Boolean
):Parcelable{
  /**
   * Any nonzero int reads as true, so the 1 that writeToParcel emits gives true and 0 gives false.
   */
  constructor(parcel: Parcel) : this(
      parcel.readInt() != 0
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(if (successful) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<LiveUpdateResponse> {
    override fun createFromParcel(parcel: Parcel): LiveUpdateResponse {
      return LiveUpdateResponse(parcel)
    }

    override fun newArray(size: Int): Array<LiveUpdateResponse?> {
      return arrayOfNulls(size)
    }
  }

}

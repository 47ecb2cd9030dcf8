/*
 * Carries an auth token through a Parcel as a single string.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

data class MemberLoginPayload(
    val authToken: String,
) : Parcelable {
  /**
   * writeToParcel always writes a non-null string here, so the double bang throws only if the
   * Parcel holds a null string at this position.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString()!!,
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(authToken)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<MemberLoginPayload> {
    override fun createFromParcel(parcel: Parcel): MemberLoginPayload {
      return MemberLoginPayload(parcel)
    }

    override fun newArray(size: Int): Array<MemberLoginPayload?> {
      return arrayOfNulls(size)
    }
  }
}

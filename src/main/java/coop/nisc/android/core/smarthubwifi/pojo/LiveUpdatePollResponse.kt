/*
 * Pairs an optional task result from polling with an optional feature set payload, and exposes the
 * task result to WIFIPollService through its TaskResultHelper interface. Each part is written
 * behind its own presence int, so either one may be absent.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.smarthubwifi.server.WIFIPollService

data class LiveUpdatePollResponse(
    val taskResultInfo: TaskResultInfo?,
    val responseObject: LiveUpdateFeatureSetInfo?
):Parcelable, WIFIPollService.TaskResultHelper{
  /**
   * Each flag is read just before the object it guards: 0 yields null and skips that read, while 1
   * reads the object.
   */
  constructor(parcel: Parcel) : this(
      if(parcel.readInt() == 0) null else TaskResultInfo.createFromParcel(parcel),
      if(parcel.readInt() == 0) null else LiveUpdateFeatureSetInfo.createFromParcel(parcel)
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    if (taskResultInfo == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      taskResultInfo.writeToParcel(parcel, flags)
    }
    if (responseObject == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      responseObject.writeToParcel(parcel, flags)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<LiveUpdatePollResponse> {
    override fun createFromParcel(parcel: Parcel): LiveUpdatePollResponse {
      return LiveUpdatePollResponse(parcel)
    }

    override fun newArray(size: Int): Array<LiveUpdatePollResponse?> {
      return arrayOfNulls(size)
    }
  }

  /**
   * Returns the stored task result as it is, null included.
   */
  override fun getTaskResult(): TaskResultInfo? {
    return taskResultInfo
  }

}

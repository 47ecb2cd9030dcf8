/*
 * Bundles a live update's optional device status, action results, alarm list and feature set data
 * into one Parcelable. writeToParcel and the Parcel constructor share one layout: a presence int
 * for deviceStatus, then the results, then a count-prefixed alert list, and last the data as a
 * nested Parcelable.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LiveUpdateFeatureSetInfo(
    var deviceStatus: DeviceStatus?,
    val results: LiveUpdateActions,
    @SerializedName("alarms") val alerts: ArrayList<Alert>,
    val data: FeatureSets
) : Parcelable {
  constructor(parcel: Parcel) : this(
      if (parcel.readInt() == 0) null else DeviceStatus.createFromParcel(parcel),
      LiveUpdateActions.createFromParcel(parcel),
      ArrayList<Alert>().apply {
        // The size written first says how many Alert records follow, so zero leaves the list
        // empty.
        repeat(parcel.readInt()) {
          add(Alert.CREATOR.createFromParcel(parcel))
        }
      },
      parcel.readParcelable<FeatureSets>(LiveUpdateFeatureSetInfo::class.java.classLoader)!!
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    if (deviceStatus == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      // deviceStatus is a var, so Kotlin cannot smart-cast it after the null check, and the double
      // bang restates that it is non-null.
      deviceStatus!!.writeToParcel(parcel, flags)
    }
    results.writeToParcel(parcel, flags)
    parcel.writeInt(alerts.size)
    alerts.forEach {
      it.writeToParcel(parcel, flags)
    }
    parcel.writeParcelable(data, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<LiveUpdateFeatureSetInfo> {
    override fun createFromParcel(parcel: Parcel): LiveUpdateFeatureSetInfo {
      return LiveUpdateFeatureSetInfo(parcel)
    }

    override fun newArray(size: Int): Array<LiveUpdateFeatureSetInfo?> {
      return arrayOfNulls(size)
    }
  }
}

/*
 * Holds one success flag per feature area from a live update, and moves the set through a Parcel
 * and back so it can pass between Android components. Gson fills each field from JSON, using the
 * annotated keys for the mesh and Wi-Fi band entries. Each field is written as a
 * LiveUpdateResponse in a fixed order, and the Parcel constructor must read them back in exactly
 * that order.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LiveUpdateFeatureResponseSet( // result values of these is a boolean
    val mgmtSrvr: LiveUpdateResponse,
    val wan: LiveUpdateResponse,
    val dslConfig: LiveUpdateResponse,
    val lan: LiveUpdateResponse,
    val interfaceStatus: LiveUpdateResponse,
    val dynamicDns: LiveUpdateResponse,
    val reservedIps: LiveUpdateResponse,
    val connectedDevices: LiveUpdateResponse,
    @SerializedName("mesh_wifi") val meshWifi: LiveUpdateResponse,
    @SerializedName("wifi_24G") val wifi24g: LiveUpdateResponse,
    @SerializedName("wifi_50G") val wifi50g: LiveUpdateResponse,
    @SerializedName("wifi_24G_guest") val wifi24gGuest: LiveUpdateResponse,
    @SerializedName("wifi_50G_guest") val wifi50gGuest: LiveUpdateResponse,
    val portMapping: LiveUpdateResponse,
    val bedtimePC: LiveUpdateResponse,
    val upnp: LiveUpdateResponse,
    val dmz: LiveUpdateResponse,
    val wanDailyDataUsage: LiveUpdateResponse,
    val deviceInfo: LiveUpdateResponse,
    val subscriberInfo: LiveUpdateResponse,
    val deviceGuiAccess: LiveUpdateResponse
) : Parcelable {
  /**
   * Reads the 21 flags back in the order writeToParcel wrote them. Each call consumes one int, so
   * adding, removing or reordering a field here without the same change there shifts every later
   * value onto the wrong feature. There is no null marker, so every field must be present.
   */
  constructor(parcel: Parcel) : this(
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel),
      LiveUpdateResponse.createFromParcel(parcel)
  )

  /**
   * Writes each field with no presence flag, one int apiece, for 21 ints in total. This order is
   * the layout the Parcel constructor relies on.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    mgmtSrvr.writeToParcel(parcel, flags)
    wan.writeToParcel(parcel, flags)
    dslConfig.writeToParcel(parcel, flags)
    lan.writeToParcel(parcel, flags)
    interfaceStatus.writeToParcel(parcel, flags)
    dynamicDns.writeToParcel(parcel, flags)
    reservedIps.writeToParcel(parcel, flags)
    connectedDevices.writeToParcel(parcel, flags)
    meshWifi.writeToParcel(parcel, flags)
    wifi24g.writeToParcel(parcel, flags)
    wifi50g.writeToParcel(parcel, flags)
    wifi24gGuest.writeToParcel(parcel, flags)
    wifi50gGuest.writeToParcel(parcel, flags)
    portMapping.writeToParcel(parcel, flags)
    bedtimePC.writeToParcel(parcel, flags)
    upnp.writeToParcel(parcel, flags)
    dmz.writeToParcel(parcel, flags)
    wanDailyDataUsage.writeToParcel(parcel, flags)
    deviceInfo.writeToParcel(parcel, flags)
    subscriberInfo.writeToParcel(parcel, flags)
    deviceGuiAccess.writeToParcel(parcel, flags)
  }

  /**
   * Zero means none of the written contents is a file descriptor.
   */
  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<LiveUpdateFeatureResponseSet> {
    override fun createFromParcel(parcel: Parcel): LiveUpdateFeatureResponseSet {
      return LiveUpdateFeatureResponseSet(parcel)
    }

    /**
     * Returns a typed array of the given size with every slot null, as Parcelable.Creator requires
     * when a Parcel holds an array of these.
     */
    override fun newArray(size: Int): Array<LiveUpdateFeatureResponseSet?> {
      return arrayOfNulls(size)
    }
  }
}

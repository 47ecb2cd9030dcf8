/*
 * Holds two lists of PauseStatus entries, which Gson fills from the JSON keys pauseStatus and
 * unpauseStatus, and carries them across a Parcel. writeToParcel writes each list as a count
 * followed by that many entries, with the pause list first. CREATOR.createFromParcel reads them
 * back in the same order into new ArrayLists on a default-built instance. The two methods must
 * change together, since neither the order nor the framing is stored in the parcel.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ConnectedDevicePauseResult(
    @SerializedName("pauseStatus")
    var pauseStatusList: List<PauseStatus> = ArrayList(),
    @SerializedName("unpauseStatus")
    var unpauseStatusList: List<PauseStatus> = ArrayList()

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count comes first so the reader knows how many entries to pull; an empty list writes
        // only 0 and reads back as an empty list.
        parcel.writeInt(pauseStatusList.size)
        for (status in pauseStatusList) {
            status.writeToParcel(parcel, flags)
        }

        // The unpause count follows straight after the last pause entry, with no separator, so it
        // can only be read once all pause entries are consumed.
        parcel.writeInt(unpauseStatusList.size)
        for (status in unpauseStatusList) {
            status.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConnectedDevicePauseResult> {
        override fun createFromParcel(parcel: Parcel): ConnectedDevicePauseResult {
            return ConnectedDevicePauseResult().apply {
                pauseStatusList = ArrayList<PauseStatus>().apply {
                    val pauseStatusSize = parcel.readInt()
                    for (pauseStatusPos in 0 until pauseStatusSize) {
                        val status = PauseStatus.CREATOR.createFromParcel(parcel)
                        add(status)
                    }
                }
                unpauseStatusList = ArrayList<PauseStatus>().apply {
                    val unpauseStatusSize = parcel.readInt()
                    for (unpauseStatusPos in 0 until unpauseStatusSize) {
                        val status = PauseStatus.CREATOR.createFromParcel(parcel)
                        add(status)
                    }
                }
            }
        }

        override fun newArray(size: Int): Array<ConnectedDevicePauseResult?> {
            return arrayOfNulls(size)
        }
    }
}

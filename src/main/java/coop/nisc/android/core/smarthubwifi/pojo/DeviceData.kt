/*
 * Groups FeatureSets, TaskResults, a list of Alert that Gson reads from the JSON key alarms, and a
 * DeviceStatus, and moves them across a Parcel. writeToParcel and the secondary constructor share
 * one order. featureSets goes through writeParcelable with its class recorded, taskResults is
 * written inline, alerts is written as a count and then its entries, and deviceStatus comes last.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import coop.nisc.android.core.annotation.Mockable

@Mockable
class DeviceData(
    var featureSets: FeatureSets,
    var taskResults: TaskResults,
    @SerializedName("alarms")
    var alerts: List<Alert>,
    var deviceStatus: DeviceStatus
) : Parcelable {
    constructor(parcel: Parcel) : this(
        featureSets = parcel.readParcelable<Parcelable>(DeviceData::class.java.classLoader) as FeatureSets,
        taskResults = TaskResults.CREATOR.createFromParcel(parcel),
        alerts = ArrayList<Alert>().apply {
            // This count tells how many Alert entries follow; with a count of 3 the loop reads
            // three, and deviceStatus begins right after the third.
            val alertCount = parcel.readInt()
            for (alertPos in 0 until alertCount) {
                val alert = Alert.CREATOR.createFromParcel(parcel)
                add(alert)
            }
        },
        deviceStatus = DeviceStatus.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(featureSets as Parcelable, flags)
        taskResults.writeToParcel(parcel, flags)
        parcel.writeInt(alerts.size)
        for (alert in alerts) {
            alert.writeToParcel(parcel, flags)
        }
        deviceStatus.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceData> {
        override fun createFromParcel(parcel: Parcel): DeviceData {
            return DeviceData(parcel)
        }

        override fun newArray(size: Int): Array<DeviceData?> {
            return arrayOfNulls(size)
        }
    }
}

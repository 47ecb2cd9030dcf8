/*
 * Models a Wi-Fi gateway alarm that Gson fills from JSON, with the `alarmActions` key mapped onto
 * `alertActionsList`. It crosses Android component boundaries as a hand-written Parcelable: the
 * `Parcel` constructor must read fields in exactly the order `writeToParcel` writes them.
 * `CREATOR` goes through `Creator` to that constructor. The companion also holds table and column
 * names and a factory for a locally built gateway-offline alert.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import coop.nisc.android.core.viewmodel.LoadableResource
import kotlinx.parcelize.parcelableCreator

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor on the JVM,
 * and callers can set just the fields they need by name.
 */
data class Alert(
    var id: String = "",
    var alarmedObj: String = "",
    var severity: Int = 0,
    var severityStr: String = "0",
    var title: String = "",
    var description: String = "",
    var category: Int = 0,
    var categoryStr: String = "0",
    var reason: String = "",
    var paramName: String = "",
    var createTimeStr: String = "0",
    var createTime: Long = 0,
    var lastTimeStr: String = "0",
    var lastTime: Long = 0,
    var count: Int = 0,
    var acked: Boolean = false,
    var ackedTimeStr: String = "0",
    var ackedTime: Int = 0,
    var ackByUsername: String = "",
    var domain: String = "",
    var vendorFullName: String = "",
    var hwVersion: String = "",
    @SerializedName("alarmActions")
    var alertActionsList: List<AlertAction> = ArrayList(),
    var selfCareAlertAction: SelfCareAlertAction? = null,
    var alertActionStatus: LoadableResource.Status? = null,
    var cpeId: String = ""
) : Parcelable {


    /**
     * Mirrors `writeToParcel` field for field. One read out of order shifts every later value.
     * Each `readString()!!` expects a non-null string at that position and throws otherwise.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        mutableListOf<AlertAction>().apply {
            // The count written before the list tells how many `AlertAction` entries follow. A
            // count of 0 yields an empty list.
            repeat(parcel.readInt()) {
                // Each action is rebuilt by its parcelize-generated creator, matching the per-item
                // `writeToParcel` calls in the writer.
                add(parcelableCreator<AlertAction>().createFromParcel(parcel))
            }
        },
        if (parcel.readInt() == 0) null else SelfCareAlertAction.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else LoadableResource.Status.valueOf(parcel.readString()!!),
        parcel.readString()!!
    )

    /**
     * The order here is the wire format the `Parcel` constructor depends on. Adding a field means
     * adding it at the same position in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(alarmedObj)
        parcel.writeInt(severity)
        parcel.writeString(severityStr)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeInt(category)
        parcel.writeString(categoryStr)
        parcel.writeString(reason)
        parcel.writeString(paramName)
        parcel.writeString(createTimeStr)
        parcel.writeLong(createTime)
        parcel.writeString(lastTimeStr)
        parcel.writeLong(lastTime)
        parcel.writeInt(count)
        // The Boolean goes out as 1 or 0 and is read back as `!= 0`.
        parcel.writeInt(if (acked) 1 else 0)
        parcel.writeString(ackedTimeStr)
        parcel.writeInt(ackedTime)
        parcel.writeString(ackByUsername)
        parcel.writeString(domain)
        parcel.writeString(vendorFullName)
        parcel.writeString(hwVersion)
        // Writing the size first lets the reader size the loop. An empty list writes only 0.
        parcel.writeInt(alertActionsList.size)
        alertActionsList.forEach { it.writeToParcel(parcel, flags) }
        // A presence flag comes before each nullable value. A null `selfCareAlertAction` writes a
        // single 0 and nothing else, and the reader then returns null.
        if (selfCareAlertAction == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            selfCareAlertAction?.writeToParcel(parcel, flags)
        }
        if (alertActionStatus == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The enum is stored by its constant name and restored with `valueOf`, which throws if
            // the name no longer exists.
            parcel.writeString(alertActionStatus?.name)
        }
        // Written last, to match the final `readString` in the constructor.
        parcel.writeString(cpeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Delegates to the `Parcel` constructor. `newArray` supplies the typed arrays the Parcelable
     * framework asks for.
     */
    class Creator : Parcelable.Creator<Alert> {
        override fun createFromParcel(parcel: Parcel): Alert {
            return Alert(parcel)
        }

        override fun newArray(size: Int): Array<Alert?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Used as the `id` of alerts built by `createGatewayOfflineAlert`.
         */
        const val GATEWAY_OFFLINE_ALERT = "ALARM_552"
        const val TABLE_NAME = "wifi_alerts"
        const val COLUMN_NAME_CPE_ID = "cpe_id"
        const val COLUMN_NAME_ID = "_id"

        @JvmField
        val CREATOR: Parcelable.Creator<Alert> = Creator()

        /**
         * Creates the gateway-offline alert for the given CPE, with [id] set to
         * [GATEWAY_OFFLINE_ALERT] and a self-care action prompting a router restart.
         */
        fun createGatewayOfflineAlert(cpeId: String) = Alert(
            id = GATEWAY_OFFLINE_ALERT,
            severity = 1,
            category = 4,
            lastTime = System.currentTimeMillis(),
            acked = false,
            cpeId = cpeId,
            selfCareAlertAction = SelfCareAlertAction(
                alertTitle = "Router is Offline",
                alertDescription = "To reconnect turn off the router for 3-5 minutes, then turn the router back on. Wait 1-2 minutes for the router to fully reboot. Click Connect.",
                solutionActionLabel = "CONNECT",
                solutionActionGroovyScriptName = "DeviceFeatureSetMapper",
                alertId = "ALARM_552"
            )
        )
    }
}

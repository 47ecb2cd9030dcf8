package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = SelfCareAlertAction.TABLE_NAME)
data class SelfCareAlertAction(
    @ColumnInfo(name = COLUMN_NAME_ID)
    var id: String = "",
    var type: Int = 3,
    var severity: Int = 0,
    var alertTitle: String? = null,
    var alertDescription: String? = null,
    var solutionStatement: String? = null,
    var solutionLinkLabel: String? = null,
    var solutionLink: String? = null,
    var solutionActionLabel: String? = null,
    var solutionActionGroovyScriptName: String? = null,
    @PrimaryKey(autoGenerate = true)
    var selfCareAlertActionId: Long = 0L,
    @ColumnInfo(name = COLUMN_NAME_ALERT_ID)
    var alertId: String
) : Parcelable {

    /**
     * Sets alertId first because it has no default, then fills the rest from the alert. If the
     * alert has no type-3 action, the other fields keep their defaults: id empty, type 3, severity
     * 0 and the texts null.
     */
    constructor(alert: Alert) : this(alertId = alert.id){
        setFieldsFromAlert(alert)
    }

    /**
     * Every action is checked, so when several have type 3 the last one's values win. If a
     * matching action's contents is null, id, type, severity and alertId still change but the
     * seven text fields keep their old values.
     */
    fun setFieldsFromAlert(alert: Alert) {

        alert.alertActionsList.forEach { alertAction ->
            if (alertAction.type == 3) { // Type tied to the server (3 = selfcare)
                id = alertAction.id
                type = 3 // Service type (3 = selfcare)
                severity = alert.severity
                val contents = alertAction.contents
                if (contents != null) {
                    alertTitle = contents.alertTitle
                    alertDescription = contents.alertDescription
                    solutionStatement = contents.solutionStatement
                    solutionLinkLabel = contents.solutionLinkLabel
                    solutionLink = contents.solutionLink
                    solutionActionLabel = contents.solutionActionLabel
                    solutionActionGroovyScriptName =
                        contents.solutionActionGroovyScriptName
                }
                alertId = alert.id
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the contract with createFromParcel, so adding or moving a property needs
     * the same change in both, or every later value is read into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            writeInt(type)
            writeInt(severity)
            writeString(alertTitle)
            writeString(alertDescription)
            writeString(solutionStatement)
            writeString(solutionLinkLabel)
            writeString(solutionLink)
            writeString(solutionActionLabel)
            writeString(solutionActionGroovyScriptName)
            writeLong(selfCareAlertActionId)
            writeString(alertId)
        }
    }

    internal class Creator : Parcelable.Creator<SelfCareAlertAction> {
        /**
         * The properties id and alertId are non-null, so writeToParcel never writes null for them
         * and these !! reads hold for parcels written by this class.
         */
        override fun createFromParcel(parcel: Parcel): SelfCareAlertAction = SelfCareAlertAction(
            id = parcel.readString()!!,
            type = parcel.readInt(),
            severity = parcel.readInt(),
            alertTitle = parcel.readString(),
            alertDescription = parcel.readString(),
            solutionStatement = parcel.readString(),
            solutionLinkLabel = parcel.readString(),
            solutionLink = parcel.readString(),
            solutionActionLabel = parcel.readString(),
            solutionActionGroovyScriptName = parcel.readString(),
            selfCareAlertActionId = parcel.readLong(),
            alertId = parcel.readString()!!
        )

        override fun newArray(size: Int): Array<SelfCareAlertAction?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelfCareAlertAction> = Creator()

        const val TABLE_NAME = "wifi_self_care_alert_actions"
        const val COLUMN_NAME_ID = "_id"
        const val COLUMN_NAME_ALERT_ID = "alert_id"
    }
}

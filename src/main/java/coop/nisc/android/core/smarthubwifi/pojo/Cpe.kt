/*
 * A Room entity whose rows live in wifi_cpes keyed by cpe_id, and a Parcelable whose parcel code
 * the Parcelize plugin generates from the constructor properties. Only cpeId and subId have set
 * column names; every other property is stored under its own name. Defaults let an instance be
 * built with any subset of fields.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/** A subscriber's customer premises equipment (router) as the Wi-Fi server describes it. */
@Parcelize
@Entity(tableName = Cpe.TABLE_NAME)
data class Cpe(
    @PrimaryKey
    @ColumnInfo(name = COLUMN_NAME_CPE_ID)
    var cpeId: String = "",
    var name: String? = null,
    var deviceId: String? = null,
    var oui: String? = null,
    var productClass: String? = null,
    var serialNumber: String? = null,
    var macAddress: String? = null,
    var lanMacAddress: String? = null,
    var extIpAddress: String? = null,
    var publicIpAddress: String? = null,
    var softwareVersion: String? = null,
    var hardwareVersion: String? = null,
    var vendorName: String? = null,
    var equipmentType: String? = null,
    var secret: String? = null,
    var connectionUsername: String? = null,
    var userField1: String? = null,
    var userField2: String? = null,
    var userField3: String? = null,
    var userField4: String? = null,
    var cacheParams: Boolean = false,
    var trendParams: Boolean = false,
    var trendNumDays: Int = 0,
    var provCode: String? = null,
    var createTime: Long = 0,
    var createTimeStr: String? = null,
    var lastInformTime: Long = 0,
    var lastInformTimeStr: String? = null,
    var lastUpdateTime: Long = 0,
    var lastUpdateTimeStr: String? = null,
    var lastDiagTime: Long = 0,
    var lastDiagTimeStr: String? = null,
    var lastMapperTime: Long = 0,
    var lastMapperTimeStr: String? = null,
    var lastBootTime: Long = 0,
    var lastBootTimeStr: String? = null,
    var lastProvisionTime: Long = 0,
    var lastProvisionTimeStr: String? = null,
    var sbiPort: Int = 0,
    var supportedDataModel: String? = null,
    var taskLocked: Boolean = false,
    var cafSpeedTestCpe: Boolean = false,
    var cafLatencyTestCpe: Boolean = false,
    var stunEnable: Boolean = false,
    var stunUsername: String? = null,
    var xmppEnabled: Boolean = false,
    var udpConnReqAddress: String? = null,
    var natDetected: Boolean = false,
    var domainName: String? = null,
    var status: String? = null,
    var entitled: Boolean = false,
    @ColumnInfo(name = COLUMN_NAME_SUB_ID)
    var subId: String? = null,
) : Parcelable {
    // Constants are compile-time, so annotations in this and other classes can use them.
    companion object {
        const val TABLE_NAME = "wifi_cpes"
        /**
         * Shared with CpeConnectedDeviceCrossRef, whose cpe_id column links a row here to its
         * connected devices; CpeDAO's cpe_id queries rely on it too.
         */
        const val COLUMN_NAME_CPE_ID = "cpe_id"
        /**
         * Column that getCpeBySubscriber filters on.
         */
        const val COLUMN_NAME_SUB_ID = "sub_id"
    }
}

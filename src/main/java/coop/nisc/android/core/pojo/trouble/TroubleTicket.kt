package coop.nisc.android.core.pojo.trouble

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A reported communication (non-outage) issue for an account.
 */
@Parcelize
data class TroubleTicket(
    var ticketNbr: Long = 0,
    var accountNbr: Long? = null,
    var agreement: String? = null,
    var serviceType: String? = null,
    var subReportCd: String? = null,
    var reportByName: String? = null,
    var reportByContactNumber: String? = null,
    var customerComments: String? = null,
    @get:JvmName("requestCallBack")
    var requestCallBack: Boolean = false,
    var createDtTm: Long = 0,
    var tmStatCdDesc: String? = null
) : Parcelable

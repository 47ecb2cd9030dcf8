package coop.nisc.android.core.pojo.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A point of service at a service location; the account and location numbers tie it to both. */
@Parcelize
data class ServicePoint(
    var id: String = "",
    var accountNumber: Long = 0L,
    var serviceLocationNumber: String = ""
) : Parcelable

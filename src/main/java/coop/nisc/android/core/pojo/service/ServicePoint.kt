package coop.nisc.android.core.pojo.service

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import kotlinx.parcelize.Parcelize

/** A point of service at a service location; the account and location numbers tie it to both. */
@Parcelize
@Entity(tableName = "service_points", primaryKeys = ["id", "account_number", "service_location_number"])
data class ServicePoint(
    var id: String = "",
    @ColumnInfo(name = "account_number")
    var accountNumber: Long = 0L,
    @ColumnInfo(name = "service_location_number")
    var serviceLocationNumber: String = ""
) : Parcelable

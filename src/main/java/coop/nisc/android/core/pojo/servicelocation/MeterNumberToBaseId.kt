package coop.nisc.android.core.pojo.servicelocation

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** Links a meter number at a service location of a provider to the meter's external base id. */
@Entity(tableName = "meter_number_to_base_id")
data class MeterNumberToBaseId(
    @ColumnInfo(name = "service_location_number")
    val serviceLocation: String,
    val provider: String,
    val meterNumber: String,
    val baseId: String,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    val id: Long = 0L
)

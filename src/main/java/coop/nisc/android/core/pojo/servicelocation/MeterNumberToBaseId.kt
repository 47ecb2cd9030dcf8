package coop.nisc.android.core.pojo.servicelocation

/** Links a meter number at a service location of a provider to the meter's external base id. */
data class MeterNumberToBaseId(
    val serviceLocation: String,
    val provider: String,
    val meterNumber: String,
    val baseId: String,
    val id: Long = 0L
)

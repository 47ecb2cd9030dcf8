package coop.nisc.android.core.pojo.meter

/** A meter registered to the user, as listed by the readings service. */
data class MeterSummary(
    val id: String = ""
)

package coop.nisc.android.core.pojo.paybycash

/** Asks for cash payment retailers within a radius (miles) of a point. */
data class NearbyLocationRequest(
    val latitude: Double,
    val longitude: Double,
    val radius: Int
)

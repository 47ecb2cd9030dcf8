package coop.nisc.android.core.pojo.paybycash

/** A retailer where a bill can be paid in cash, and its distance (miles) from the search point. */
data class NearbyLocation(
    val name: String = "",
    val address: String = "",
    val city: String = "",
    val state: String = "",
    val zip: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val distance: Double = 0.0
)

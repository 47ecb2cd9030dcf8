package coop.nisc.android.core.pojo.domain

/** A cloud environment the app can talk to, shown by its address. */
data class CloudEnvironment(val address: String)

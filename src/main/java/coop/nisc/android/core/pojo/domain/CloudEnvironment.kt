/*
 * A one-constant enum, so values() yields only PROD and every environment lookup lands on it.
 */
package coop.nisc.android.core.pojo.domain

/**
 * A cloud environment the app can talk to, shown by its address. Its name goes into the name of a
 * co-op's database file; [niscCloudEnvironment] names its authorization server, api.<it>.coop.
 */
enum class CloudEnvironment(val address: String, val niscCloudEnvironment: String) {
    PROD("smarthub.coop", "smarthub"),
}

/*
 * Six fixed feature constants; their names and ordinals follow declaration order.
 */
package coop.nisc.android.core.smarthubwifi.pojo

enum class UssDeviceFeature {
    WIFI_24G,
    WIFI_24G_GUEST,
    WIFI_5G,
    WIFI_5G_GUEST,
    CONNECTED_DEVICES,
    ALERTS,
}

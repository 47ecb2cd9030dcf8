/*
 * Four constants, one per radio, with the main radios declared before the guest ones.
 */
package coop.nisc.android.core.smarthubwifi.pojo

/** The radios of a CPE whose Wi-Fi settings can be managed: main and guest networks on 2.4 and 5 GHz. */
enum class WifiBand {
    WIFI_24G,
    WIFI_50G,
    WIFI_24G_GUEST,
    WIFI_50G_GUEST
}

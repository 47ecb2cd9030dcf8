/*
 * Each constant carries the router's own string in code. The code differs from the constant's name
 * only for MIXED_WPA2_WPA, whose code is "WPA2_WPA".
 */
package coop.nisc.android.core.smarthubwifi.pojo

/** Wi-Fi security modes by the code the router reports; UNKNOWN's code also stands for a passphrase the router does not tell. */
enum class WifiSecurityType(val code: String) {
    UNKNOWN("UNKNOWN"),
    OPEN("OPEN"),
    WEP("WEP"),
    MIXED_WPA2_WPA("WPA2_WPA")
}

/*
 * Holds stateless WiFi helpers in a companion object, so they are called without an instance. They
 * filter connected device lists by activity and visibility, pick a display name for a device, map
 * alert severity to a color resource, test whether any subscriber is entitled, and reset a fixed
 * set of WiFi managers.
 */
package coop.nisc.android.core.smarthubwifi.util

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.ConnectedDevice
import coop.nisc.android.core.smarthubwifi.pojo.Subscriber
import coop.nisc.android.core.smarthubwifi.server.WIFIAlertManager
import coop.nisc.android.core.smarthubwifi.server.WIFIOperationManager
import coop.nisc.android.core.smarthubwifi.server.WIFIPollManager
import coop.nisc.android.core.smarthubwifi.server.WIFIRebootManager
import coop.nisc.android.core.smarthubwifi.server.WIFISettingsManager
import coop.nisc.android.core.smarthubwifi.server.WIFISpeedTestManager
import coop.nisc.android.core.smarthubwifi.server.WIFIUpdateConnectedDevicesManager

class UtilWifi {
    companion object {
        /**
         * The value is in milliseconds: 59 × 60 + 47 = 3587, and 3587 × 1000 = 3,587,000 ms,
         * thirteen seconds short of an hour. The 1000L makes the product a Long.
         */
        val DEFAULT_REFRESH_TIME = (59 * 60 + 47) * 1000L // 3587 seconds

        /**
         * A null input gives an empty list. The result is a new list in the input order, and a
         * device is kept only if it shows as active and is not hidden.
         */
        fun getActiveNonHiddenConnectedDevices(connectedDevices: ArrayList<ConnectedDevice>?): ArrayList<ConnectedDevice> {
            val activeConnectedDevices = ArrayList<ConnectedDevice>()
            connectedDevices?.let { devices ->
                for (connectedDevice in devices) {
                    if (connectedDevice.shouldShowAsActive() && !connectedDevice.hideDevice)
                        activeConnectedDevices.add(connectedDevice)
                }
            }
            return activeConnectedDevices
        }

        /**
         * Same filter as above, except that hidden devices are kept as long as they show as
         * active.
         */
        fun getActiveConnectedDevices(connectedDevices: ArrayList<ConnectedDevice>?): ArrayList<ConnectedDevice> {
            val activeConnectedDevices = ArrayList<ConnectedDevice>()
            connectedDevices?.let { devices ->
                for (connectedDevice in devices) {
                    if (connectedDevice.shouldShowAsActive())
                        activeConnectedDevices.add(connectedDevice)
                }
            }
            return activeConnectedDevices
        }

        /**
         * Falls back from nickname to host name to IP address, skipping null or empty values. For
         * example, nickname "" and host name "tv" give "tv". If both are empty, the IP address is
         * returned, which can be null.
         */
        fun getDeviceDisplayName(connectedDevice: ConnectedDevice): String? {
            connectedDevice.nickName?.let {
                if (it.isNotEmpty())
                    return it
            }
            connectedDevice.hostName?.let {
                if (it.isNotEmpty())
                    return it
            }
            return connectedDevice.ipAddr
        }

        /**
         * Returns a color resource id, not a color value. Severity 1 maps to the error color, 2
         * and 3 map to yellow, and every other value, including 0 or negatives, maps to green.
         */
        fun getAlertSeverityColor(alertSeverity: Int): Int {
            return when (alertSeverity) {
                1 -> R.color.error_message
                2 -> R.color.warning_yellow
                3 -> R.color.warning_yellow
                4 -> R.color.ok_green
                else -> R.color.ok_green
            }
        }

        /**
         * Returns true as soon as one subscriber allows customer-managed devices. A null or empty
         * list gives false.
         */
        fun entitledSubscribers(wifiSubscribers: List<Subscriber>?): Boolean {
            wifiSubscribers?.let {
                for(subscriber in it) {
                    if(subscriber.customerManageableDevices)
                        return true
                }
            }
            return false
        }

        /**
         * Calls clear on seven manager types in this order, getting each one from the injector at
         * call time.
         */
        fun clearWifiManagers() {
            SmartHubToothpick.injector.run {
                getInstance(WIFIOperationManager::class.java).clear()
                getInstance(WIFISpeedTestManager::class.java).clear()
                getInstance(WIFIPollManager::class.java).clear()
                getInstance(WIFISettingsManager::class.java).clear()
                getInstance(WIFIAlertManager::class.java).clear()
                getInstance(WIFIRebootManager::class.java).clear()
                getInstance(WIFIUpdateConnectedDevicesManager::class.java).clear()
            }
        }
    }
}

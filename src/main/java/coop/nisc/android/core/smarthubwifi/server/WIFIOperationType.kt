/*
 * Operation kinds that WIFIOperationManager records per CPE to refuse overlapping work.
 */
package coop.nisc.android.core.smarthubwifi.server

enum class WIFIOperationType {
    REFRESH_DATA, ALERT_ACTION, DEVICE_UPDATE,
    WIFI_SETTINGS_UPDATE, SPEED_TEST, REBOOT_GATEWAY, BEDTIME_SCHEDULE, PAUSE_DEVICE, CACHE_UPDATED
}

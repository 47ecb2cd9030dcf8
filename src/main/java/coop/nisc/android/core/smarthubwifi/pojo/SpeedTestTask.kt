/*
 * Names the four speed tests: download and upload, for device and home.
 */
package coop.nisc.android.core.smarthubwifi.pojo

enum class SpeedTestTask {
    DEVICE_DOWNLOAD,
    DEVICE_UPLOAD,
    HOME_DOWNLOAD,
    HOME_UPLOAD
}

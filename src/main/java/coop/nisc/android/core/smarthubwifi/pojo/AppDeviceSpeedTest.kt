/*
 * Parcelable speed test settings with empty strings and 1 as defaults; every field is mutable, and
 * the data class gives equality and copy.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppDeviceSpeedTest(
		var accessControl: String = "",
		var acsRoleName: String = "",
		var downloadUrl: String = "",
		var uploadUrl: String = "",
		var maxTestDurationSecs: Int = 1,
		var uploadFileSizeBytes: Int = 1
) : Parcelable

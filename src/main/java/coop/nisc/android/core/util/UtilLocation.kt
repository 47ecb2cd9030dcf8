/*
 * Checks whether device location is switched on, and opens the settings screen where the user can
 * switch it on.
 */
package coop.nisc.android.core.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.core.location.LocationManagerCompat

object UtilLocation {

    @JvmStatic
    fun isLocationEnabled(context: Context?): Boolean {
        // A null context or a missing location service counts as location being off.
        val manager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return LocationManagerCompat.isLocationEnabled(manager)
    }

    /** Opens the system screen where the user turns location on. */
    @JvmStatic
    fun promptLocationSetting(activity: Activity) {
        // The settings screen is started without asking for a result, so nothing reports back
        // whether the user switched location on.
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}

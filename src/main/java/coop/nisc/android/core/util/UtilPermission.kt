/*
 * Checks runtime permissions already granted, and reads the outcome of a permission request.
 */
package coop.nisc.android.core.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object UtilPermission {

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Either precise or approximate location is enough.
     */
    @JvmStatic
    fun hasLocationPermission(context: Context): Boolean =
        hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
            hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Whether a permission request's result granted [permission]. */
    @JvmStatic
    fun isPermissionGranted(permission: String, permissions: Array<out String>, grantResults: IntArray): Boolean =
        permissions.indices.any {
            // Results are matched by position, and a missing result counts as not granted. A
            // permission listed twice is granted if any of its entries is.
            permissions[it] == permission && grantResults.getOrNull(it) == PackageManager.PERMISSION_GRANTED
        }
}

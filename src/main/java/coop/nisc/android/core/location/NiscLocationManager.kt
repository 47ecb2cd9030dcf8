/*
 * Looks up the device location once. getLocation registers for updates on every usable provider
 * and schedules a timeout. Whichever comes first, a fix or the timeout, goes through finish, which
 * tears both down and reports. The fields hold the one lookup in progress, and starting another
 * cancels it.
 */
package coop.nisc.android.core.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.location.LocationListener
import coop.nisc.android.core.util.UtilPermission

/**
 * Finds where the device is, once: the first fix from GPS or the network, or when none comes in
 * time the most recent location the device knows (null if it knows none).
 */
class NiscLocationManager {

    interface LocationReceivedListener {
        fun onLocationReceived(location: Location?)
    }

    /**
     * A main-looper handler, so the timeout runs on the same thread as the location callbacks and
     * they cannot race on the fields.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var locationManager: LocationManager? = null
    private var updates: LocationListener? = null
    private var timeout: Runnable? = null

    /**
     * Starts looking for the location and reports it once to [listener]. False when no lookup
     * could start: no location permission or no location source turned on.
     */
    @SuppressLint("MissingPermission")
    fun getLocation(context: Context?, listener: LocationReceivedListener, timeoutMillis: Long): Boolean {
        // A null context or a missing permission fails before any state is touched.
        if (context == null || !UtilPermission.hasLocationPermission(context)) return false
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        // Only GPS and network are tried, and only those the device has and the user has turned
        // on.
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { manager.allProviders.contains(it) && manager.isProviderEnabled(it) }
        if (providers.isEmpty()) return false

        // Any earlier lookup is dropped first, so its listener never fires and only one set of
        // updates stays registered.
        cancel(context)
        locationManager = manager
        val locationUpdates = LocationListener { location -> finish(listener, location) }
        updates = locationUpdates
        // A zero interval and zero distance ask for a fix as soon as possible; the first fix from
        // any provider wins.
        providers.forEach { manager.requestLocationUpdates(it, 0L, 0f, locationUpdates, Looper.getMainLooper()) }
        timeout = Runnable {
            // On timeout, the newest last-known fix by time across the providers is reported; with
            // none, null is reported.
            finish(listener, providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time })
        }.also { handler.postDelayed(it, timeoutMillis) }
        return true
    }

    /** Stops a lookup in progress; its listener is not called. */
    fun cancel(context: Context?) {
        // With no lookup running, every step does nothing. The context argument is not used.
        timeout?.let { handler.removeCallbacks(it) }
        updates?.let { locationManager?.removeUpdates(it) }
        timeout = null
        updates = null
        locationManager = null
    }

    private fun finish(listener: LocationReceivedListener, location: Location?) {
        // A null updates field means this lookup already finished or was cancelled. A late fix or
        // timeout is then ignored, so the listener is called at most once.
        if (updates == null) return
        // State is cleared before the listener runs, so the listener may start a new lookup.
        cancel(null)
        listener.onLocationReceived(location)
    }
}

/*
 * Signs the user out through OAuthRepository when the screen turns off, while a receiver is
 * registered. setAutoLogout keeps a single app-wide registration in the companion. It always
 * unregisters the previous receiver first, then registers a new one only when enabled.
 */
package coop.nisc.android.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.repository.oauth.OAuthRepository

/** With automatic sign-out on (security settings), turning the screen off ends the session. */
class AutoLogoutReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The action is checked here too, so deliveries with any other action do nothing.
        if (intent.action == Intent.ACTION_SCREEN_OFF) {
            Logger.d(AutoLogoutReceiver::class.java, "Screen off: signing out")
            SmartHubToothpick.injector.getInstance(OAuthRepository::class.java).logout()
        }
    }

    companion object {
        private var registered: AutoLogoutReceiver? = null

        /** Starts or stops listening for the screen going off, for the whole app. */
        @JvmStatic
        fun setAutoLogout(enabled: Boolean) {
            // The application context is used so the registration does not depend on any activity.
            val context = SmartHubToothpick.injector.getInstance(Context::class.java).applicationContext
            // Unregistering first keeps at most one registration, so repeated enable calls do not
            // stack sign-outs.
            registered?.let { context.unregisterReceiver(it) }
            registered = if (enabled) AutoLogoutReceiver().also { context.registerReceiver(it, IntentFilter(Intent.ACTION_SCREEN_OFF)) } else null
        }
    }
}

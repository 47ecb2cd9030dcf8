package coop.nisc.android.core.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import coop.nisc.android.core.smarthubwifi.pojo.Subscriber
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFICpeSelectActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFIManageDevicesHomeActivity
import coop.nisc.android.core.smarthubwifi.util.UtilWifi
import coop.nisc.android.core.ui.activity.HomeActivity
import javax.inject.Inject

/** Moves between the app's top-level screens. */
class ActivityHelper @Inject constructor(private val context: Context) {

    /** Back to the home screen, closing the screens opened on top of it. */
    fun goHome() {
        start(Intent(context, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }

    /**
     * Ends a non-member Wi-Fi login: a single device across the subscribers opens that device's
     * home, several open the device list. The new screen starts a fresh task.
     */
    fun wifiNonMemberLogin(subscribers: List<Subscriber>) {
        val cpes = subscribers.flatMap { it.cpes }
        val intent = if (cpes.size == 1) {
            Intent(context, WIFIManageDevicesHomeActivity::class.java).putExtra("cpeId", cpes.first().cpeId)
        } else {
            Intent(context, WIFICpeSelectActivity::class.java)
        }
        start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    private fun start(intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        /** Drops the state the Wi-Fi managers hold, e.g. when the member changes co-op. */
        @JvmStatic
        fun clearWifiManagersAndServices() {
            UtilWifi.clearWifiManagers()
        }
    }
}

/*
 * Lets the user confirm a chosen service provider without a logged-in session, then restarts the
 * app at the login screen for that provider. The pane fragment reports the choice through
 * serviceProviderConfirmed. That method resets the connection helpers, records the provider's
 * domain as current, clears the app's notifications, saves the provider details and replaces the
 * whole task with LoginActivity. If a provider becomes selected while this screen is in the
 * background, onRestart closes it.
 */
package coop.nisc.android.core.ui.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.google.gson.Gson

import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.pojo.utility.ConfigurationManagerImpl
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.ui.fragment.ConfirmServiceProviderFragment
import coop.nisc.android.core.ui.fragment.MessageDialogFragment
import coop.nisc.android.core.util.ActivityHelper

import javax.inject.Inject

class ConfirmServiceProviderActivity : BaseSinglePaneActivity(), ConfirmServiceProviderFragment.ServiceProviderConfirmedListener, MessageDialogFragment.MessageDialogListener {

    @Inject
    lateinit var gson: Gson

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is in place while the base class creates the
        // activity.
        setLoggedIn(false)
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePane(): Fragment {
        setFragmentTag(ConfirmServiceProviderFragment::class.java.simpleName)
        return ConfirmServiceProviderFragment()
    }

    override fun onRestart() {
        super.onRestart()
        // This would be true if a service provider was selected while this was open and the screen was sent to the background
        if (NiscMobileApplication.coopSelected()) {
            finish()
        }
    }

    override fun messageDialogDismissed(tag: String) {}

    override fun serviceProviderConfirmed(coopDetail: CoopDetail) {
        ActivityHelper.clearWifiManagersAndServices()
        serviceProviderContext.setCurrent(coopDetail.domain)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
        // finish() only schedules closing; the saving and the launch below still run in this call.
        finish()
        ConfigurationManagerImpl.saveCoopDetail(preferenceManager.providerPreferences, coopDetail, gson, serviceProviderContext)
        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TASK with NEW_TASK drops every activity in the current task, so LoginActivity
        // becomes its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

}

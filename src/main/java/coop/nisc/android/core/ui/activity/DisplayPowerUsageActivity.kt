/*
 * Shows one power usage alert in DisplayPowerUsageFragment and reports the outcome to the caller
 * through result codes. A yes in a confirmation dialog asks the fragment to delete the
 * subscription, and once the fragment reports the deletion, result 1004 is set and the flag is
 * kept across recreation. A child screen returning 1003 is passed up and this screen closes.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment
import coop.nisc.android.core.ui.fragment.DisplayPowerUsageFragment

class DisplayPowerUsageActivity : BaseSinglePaneActivity(R.string.manage_notifications_power_usage_title), ConfirmationDialogFragment.ConfirmationDialogListener,
    DisplayPowerUsageFragment.SubscriptionDeletedListener {

    /**
     * Saved with the instance state because a recreated activity starts with no result, so
     * onCreate has to set 1004 again.
     */
    private var subscriptionDeleted = false
    private val SUBSCRIPTION_DELETED = "subscriptionDeleted"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            subscriptionDeleted = it.getBoolean(SUBSCRIPTION_DELETED, false)
        }
        if (subscriptionDeleted) {
            setResult(1004)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SUBSCRIPTION_DELETED, subscriptionDeleted)
    }

    override fun onCreatePane(): Fragment {
        setFragmentTag(DisplayPowerUsageFragment::class.java.simpleName)
        return DisplayPowerUsageFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only 1003 is handled; every other result code leaves this screen open with its result
        // unchanged.
        when (resultCode) {
            1003 -> {
                setResult(1003)
                finish()
            }
        }
    }

    override fun confirmDialogYesClicked(fragmentTag: String?) {
        // Finds the fragment by the tag set in onCreatePane; the cast throws if it is absent, and
        // fragmentTag is ignored.
        val powerUsageFragment = supportFragmentManager.findFragmentByTag(DisplayPowerUsageFragment::class.java.simpleName) as DisplayPowerUsageFragment
        powerUsageFragment.deleteSubscription()
    }

    override fun confirmDialogNoClicked(fragmentTag: String?) {}

    override fun confirmDialogCanceled(fragmentTag: String?) {}

    override fun subscriptionDeleted() {
        subscriptionDeleted = true
        setResult(1004)
    }
}

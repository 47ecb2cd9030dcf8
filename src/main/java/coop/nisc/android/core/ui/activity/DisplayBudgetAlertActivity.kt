/*
 * Shows one budget alert in DisplayBudgetAlertFragment and reports the outcome to the calling
 * screen through result codes. A yes in a confirmation dialog asks the fragment to delete the
 * subscription, and once the fragment reports the deletion, result 1006 is set and the flag is
 * kept across recreation. A child screen returning 1005 is passed straight up and this screen
 * closes.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment
import coop.nisc.android.core.ui.fragment.DisplayBudgetAlertFragment

class DisplayBudgetAlertActivity :
    BaseSinglePaneActivity(R.string.manage_notifications_budget_alert_title),
    ConfirmationDialogFragment.ConfirmationDialogListener, DisplayBudgetAlertFragment.SubscriptionDeletedListener {

    /**
     * Saved with the instance state because a recreated activity starts with no result, so
     * onCreate has to set 1006 again.
     */
    private var subscriptionDeleted = false
    private val SUBSCRIPTION_DELETED = "subscriptionDeleted"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            subscriptionDeleted = it.getBoolean(SUBSCRIPTION_DELETED, false)
        }
        if (subscriptionDeleted) {
            setResult(1006)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SUBSCRIPTION_DELETED, subscriptionDeleted)
    }

    override fun onCreatePane(): Fragment {
        setFragmentTag(DisplayBudgetAlertFragment::class.java.simpleName)
        return DisplayBudgetAlertFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1005) {
            setResult(1005)
            finish()
        }
    }

    override fun confirmDialogYesClicked(fragmentTag: String?) {
        // Finds the fragment by the tag set in onCreatePane; the non-null cast throws if it is not
        // attached. fragmentTag is not checked, so a yes from any confirmation dialog deletes.
        val budgetAlertFragment = supportFragmentManager.findFragmentByTag(
            DisplayBudgetAlertFragment::class.java.simpleName
        ) as DisplayBudgetAlertFragment
        budgetAlertFragment.deleteSubscription()
    }

    override fun confirmDialogNoClicked(fragmentTag: String?) {}

    override fun confirmDialogCanceled(fragmentTag: String?) {}

    override fun subscriptionDeleted() {
        subscriptionDeleted = true
        setResult(1006)
    }
}

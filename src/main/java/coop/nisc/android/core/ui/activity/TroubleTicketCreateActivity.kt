/*
 * Hosts the trouble ticket form in a single pane. It uses the TMS variant when
 * coopSettings.tmsAvailable and passes the intent extras, such as the selected account and service
 * location, as fragment arguments. When the success dialog is dismissed, it flags outages for
 * refresh and returns home.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.MessageDialogFragment
import coop.nisc.android.core.ui.fragment.TmsTroubleTicketCreateFragment
import coop.nisc.android.core.ui.fragment.TroubleTicketContactPreferencesFragment
import coop.nisc.android.core.ui.fragment.TroubleTicketCreateFragment

class TroubleTicketCreateActivity :
    BaseSinglePaneActivity(R.string.contact_title_communications_issue),
    MessageDialogFragment.MessageDialogListener {
    override fun onCreatePane(): Fragment =
        if (coopSettings.tmsAvailable) {
            TmsTroubleTicketCreateFragment.newInstance(
                intentToFragmentArguments(intent),
            )
        } else {
            TroubleTicketCreateFragment.newInstance(
                intentToFragmentArguments(intent),
            )
        }

    override fun messageDialogDismissed(tag: String?) {
        // Only the report-success dialog triggers this; dismissing any other dialog does nothing.
        // apply writes the preference asynchronously, before goHome runs.
        if (tag == TroubleTicketContactPreferencesFragment.REPORT_SUCCESS) {
            // force 'outages' to be refreshed
            preferenceManager.providerPreferences.edit().putBoolean(
                "refreshOutages",
                true,
            ).apply()
            activityHelper.goHome()
        }
    }
}

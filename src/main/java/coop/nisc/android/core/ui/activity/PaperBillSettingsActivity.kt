/*
 * Hosts PaperBillSettingsFragment as the single pane, titled paperless_bill_settings_title.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.PaperBillSettingsFragment

/** Hosts the paperless billing settings of the member's accounts. */
class PaperBillSettingsActivity : BaseSinglePaneActivity(R.string.paperless_bill_settings_title) {
    override fun onCreatePane(): Fragment = PaperBillSettingsFragment()
}

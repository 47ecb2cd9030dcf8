/*
 * Shows the acknowledgements screen inside the Wi-Fi single-pane activity shell, using a new
 * AcknowledgementsFragment as its only pane.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.AcknowledgementsFragment

class NonMemberAcknowledgementsActivity : WIFIBaseSinglePaneActivity(R.string.settings_title_acknowledgements) {
    override fun onCreatePane(): Fragment {
        return AcknowledgementsFragment.newInstance()
    }
}

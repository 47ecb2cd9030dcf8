/*
 * A single-pane screen with the settings title that shows NonMemberSettingsFragment.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.smarthubwifi.ui.fragment.NonMemberSettingsFragment

/** The non-member's settings, opened from the non-member navigation drawer. */
class NonMemberSettingsActivity : WIFIBaseSinglePaneActivity(R.string.settings_title) {
    /**
     * A new fragment on each call, with no arguments of its own.
     */
    override fun onCreatePane(): Fragment = NonMemberSettingsFragment()
}

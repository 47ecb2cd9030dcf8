package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.EditCondensedSettingsFragment
import coop.nisc.android.core.ui.fragment.EditPowerUsageFragment

/** The contacts to notify: of a new power usage alert (thresholds given), else of one category. */
class EditSettingsActivity : BaseSinglePaneActivity(R.string.settings_title_edit_manage_contacts) {
    override fun onCreatePane(): Fragment =
        if (intent.hasExtra("powerUsageThresholds")) EditPowerUsageFragment()
        else EditCondensedSettingsFragment().also { setFragmentTag(EditCondensedSettingsFragment.EDIT_CONDENSED_TAG) }
}

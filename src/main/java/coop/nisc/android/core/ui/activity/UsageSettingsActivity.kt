package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.UsageSettingsFragment

/** Hosts the usage graph settings of the meters, account and location in its extras. */
class UsageSettingsActivity : BaseSinglePaneActivity(R.string.usage_settings_title) {
    override fun onCreatePane(): Fragment = UsageSettingsFragment()
}

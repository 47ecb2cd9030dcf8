/*
 * Single-pane host that shows the usage option fragment under the analysis-menu title.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.SelectUsageOptionFragment

class SelectOptionForUsageActivity : BaseSinglePaneActivity(R.string.usage_title_analysis_menu) {

    override fun onCreatePane(): Fragment {
        return SelectUsageOptionFragment()
    }
}

/*
 * Single-pane screen titled auto_pay_title_about whose only content is the AutoPayAboutFragment
 * made by onCreatePane.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.AutoPayAboutFragment

/** Hosts the co-op's text about auto pay. */
class AutoPayAboutActivity : BaseSinglePaneActivity(R.string.auto_pay_title_about) {

    override fun onCreatePane(): Fragment = AutoPayAboutFragment()
}

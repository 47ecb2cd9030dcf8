/*
 * Single-pane screen titled bill_history_title whose content is a new BillHistoryFragment.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.BillHistoryFragment

/** Bill history of the account in the "coop.nisc.android.core.Account" extra. */
class BillHistoryActivity : BaseSinglePaneActivity(R.string.bill_history_title) {
    override fun onCreatePane(): Fragment = BillHistoryFragment()
}

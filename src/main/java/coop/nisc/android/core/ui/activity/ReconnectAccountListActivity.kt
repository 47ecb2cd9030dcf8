/*
 * Single-pane host that only supplies ReconnectAccountListFragment. The title and pane handling
 * come from BaseSinglePaneActivity.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.ReconnectAccountListFragment

/** Chooses which disconnected accounts of a payment to reconnect; the fragment returns ReconnectedAccountServiceMap. */
class ReconnectAccountListActivity : BaseSinglePaneActivity(R.string.reconnect_title) {
    override fun onCreatePane(): Fragment = ReconnectAccountListFragment()
}

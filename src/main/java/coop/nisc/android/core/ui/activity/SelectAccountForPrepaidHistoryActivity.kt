/*
 * Turns an account-list extra into the service-map extra that the prepaid history fragment takes.
 * This is done before super.onCreate, so that the map is already in the intent when the base class
 * builds the pane.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.ui.fragment.PrepaidHistoryAccountListFragment

/** Lists the prepaid accounts (AccountServiceMap or AccountList extra) by customer; the one chosen opens its prepaid history. */
class SelectAccountForPrepaidHistoryActivity : BaseSinglePaneActivity(R.string.account_title_select_account) {

    override fun onCreate(savedInstanceState: Bundle?) {
        @Suppress("DEPRECATION")
        intent.getParcelableArrayListExtra<Account>("coop.nisc.android.core.AccountList")?.let {
            // When both extras are present, the map built from the list replaces the one passed
            // in.
            intent.putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(it))
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * With neither extra, the fragment is created with a null map.
     */
    @Suppress("DEPRECATION")
    override fun onCreatePane(): Fragment = PrepaidHistoryAccountListFragment.newInstance(
        intent.getParcelableExtra("coop.nisc.android.core.AccountServiceMap")
    )
}

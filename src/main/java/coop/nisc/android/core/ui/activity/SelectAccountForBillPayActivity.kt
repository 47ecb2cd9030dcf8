/*
 * Hosts BillableListFragment and acts as its listener. The accounts it reports are wrapped in an
 * AccountServiceMap and sent to PaymentDetailsActivity, and a successful payment closes this
 * screen with RESULT_OK. SelectAccountForAutoPayActivity extends it and overrides both the pane
 * and the selection.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.fragment.BillableListFragment

/** Chooses the account to pay part of a bill for; the payment result goes back to the caller. */
open class SelectAccountForBillPayActivity : BaseSinglePaneActivity(R.string.account_title_select_account), BillableListFragment.Listener {

    override fun onCreatePane(): Fragment = BillableListFragment.newInstance(
        BillableListFragment.Configuration.Builder().showAllAccounts(false).alwaysShowList(true).build(), true, true
    )

    /**
     * Every reported account goes into one map, so several accounts can be paid on one payment
     * screen.
     */
    override fun onAccountSelected(vararg accounts: Account) {
        startActivityForResult(
            Intent(this, PaymentDetailsActivity::class.java)
                .putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accounts.toList())),
            100
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the payment request propagates; a cancel leaves the picker open.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}

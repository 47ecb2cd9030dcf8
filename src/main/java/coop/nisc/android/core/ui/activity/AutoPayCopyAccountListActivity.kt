/*
 * Shows the list of accounts for copying or cancelling an EFT auto pay setup, with the mode read
 * from the isCopyingEft extra, which defaults to copying. Dismissing a message dialog closes the
 * screen, and going back returns result code 708 together with the launching intent.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.ui.fragment.AutoPayCopyAccountListFragment
import coop.nisc.android.core.ui.fragment.MessageDialogFragment

class AutoPayCopyAccountListActivity : BaseSinglePaneActivity(), MessageDialogFragment.MessageDialogListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title and the pane read the same extra with the same default, so they agree on the
        // mode.
        title = getTitle(intent.getBooleanExtra("coop.nisc.android.core.isCopyingEft", true))
    }

    override fun onCreatePane(): Fragment {
        val isCopying = intent.getBooleanExtra("coop.nisc.android.core.isCopyingEft", true)
        val account = intent.getParcelableExtra<NiscEAcct>("coop.nisc.android.core.NiscEAcct")!!
        val selectedAccount = intent.getParcelableExtra<Account>("coop.nisc.android.core.Account")!!
        return AutoPayCopyAccountListFragment.newInstance(isCopying, account, selectedAccount)
    }

    override fun messageDialogDismissed(tag: String?) {
        finish()
    }

    override fun onBackPressed() {
        setResult(708, intent)
        finish()
        super.onBackPressed()
    }

    private fun getTitle(isCopyingEft: Boolean): String {
        return if (isCopyingEft) getString(R.string.bill_pay_title_copy_eft)
        else getString(R.string.bill_pay_title_cancel_eft)
    }
}

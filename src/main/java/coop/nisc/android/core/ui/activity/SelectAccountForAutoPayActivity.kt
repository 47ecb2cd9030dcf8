package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.fragment.BillableListFragment

/**
 * Lists the accounts of the AccountServiceMap extra with their auto pay methods; one with a method opens
 * the screen that uses that method on other accounts (or cancels it there).
 */
class SelectAccountForAutoPayActivity : SelectAccountForBillPayActivity() {

    override fun onCreatePane(): Fragment = BillableListFragment.newInstance(
        BillableListFragment.Configuration.Builder().showAllAccounts(false).showOnlyPayable(false)
            .loadRecurringPaymentMethods(true).alwaysShowList(true).build(), true, false
    )

    override fun onAccountSelected(vararg accounts: Account) {
        val account = accounts.firstOrNull() ?: return
        val method = account.summary.recurringPaymentMethod
        if (method == null || account.summary.isRecurringPaymentMethodCanceled()) {
            showGenericErrorDialog(getString(R.string.auto_pay_text_no_method))
            return
        }
        startActivityForResult(
            Intent(this, AutoPayCopyAccountListActivity::class.java)
                .putExtra("coop.nisc.android.core.isCopyingEft", true)
                .putExtra("coop.nisc.android.core.NiscEAcct", method)
                .putExtra("coop.nisc.android.core.Account", account),
            100
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.about_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    // the info item tells about auto pay
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.info_item) return super.onOptionsItemSelected(item)
        startActivity(Intent(this, AutoPayAboutActivity::class.java))
        return true
    }
}

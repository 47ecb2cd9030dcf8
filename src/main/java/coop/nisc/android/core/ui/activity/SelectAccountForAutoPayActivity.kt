/*
 * Reuses the bill-pay account picker but swaps the selection step. An account with an active auto
 * pay method opens StoredPaymentMethodActivity for that method. The results are chained: a save or
 * delete there opens AutoPaySuccessActivity, and when that returns, the pane is rebuilt so the
 * list reflects the change. The picked account is kept in a field between the two steps, and an
 * info menu item opens the about screen.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.AutoPayChangeType
import coop.nisc.android.core.ui.fragment.BillableListFragment

/**
 * Lists the accounts of the AccountServiceMap extra with their auto pay methods; one with a method opens
 * that method to change or delete, then the success screen that does the same on other accounts.
 */
class SelectAccountForAutoPayActivity : SelectAccountForBillPayActivity() {

    /**
     * Unlike the parent's configuration, payable filtering is off and recurring methods are loaded
     * so each row can show its method. The last flag is false where the parent passes true.
     */
    override fun onCreatePane(): Fragment = BillableListFragment.newInstance(
        BillableListFragment.Configuration.Builder().showAllAccounts(false).showOnlyPayable(false)
            .loadRecurringPaymentMethods(true).alwaysShowList(true).build(), true, false
    )

    /**
     * The account handed to the method screen. onActivityResult reads it back to build the success
     * screen's extras.
     */
    private var selected: Account? = null

    override fun onAccountSelected(vararg accounts: Account) {
        // Only the first reported account is used; an empty call does nothing.
        val account = accounts.firstOrNull() ?: return
        val method = account.summary.recurringPaymentMethod
        // A missing or canceled method gets an error dialog instead of opening the method screen.
        if (method == null || account.summary.isRecurringPaymentMethodCanceled()) {
            showGenericErrorDialog(getString(R.string.auto_pay_text_no_method))
            return
        }
        selected = account
        startActivityForResult(
            Intent(this, StoredPaymentMethodActivity::class.java)
                .putExtra(StoredPaymentMethodActivity.EXTRA_FROM_AUTO_PAY, true)
                .putExtra(StoredPaymentMethodActivity.EXTRA_PAYMENT_METHOD, method)
                .putExtra(StoredPaymentMethodActivity.EXTRA_ACCOUNT, account),
            REQUEST_CHANGE
        )
    }

    // A saved method is an update, a deleted one a cancellation; the success screen tells which and offers the
    // other accounts. Once it closes the list is read again.
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val account = selected
        // Any other code, such as a back press, yields null, so no success screen follows.
        val change = when (resultCode) {
            Activity.RESULT_OK -> AutoPayChangeType.UPDATE
            StoredPaymentMethodActivity.RESULT_DELETED -> AutoPayChangeType.CANCEL
            else -> null
        }
        // The success screen opens only for the change request, with a remembered account and a
        // recognised result.
        if (requestCode == REQUEST_CHANGE && account != null && change != null) {
            startActivityForResult(
                Intent(this, AutoPaySuccessActivity::class.java)
                    .putExtra("coop.nisc.android.core.autoPayChangeType", change)
                    .putExtra("coop.nisc.android.core.Account", account)
                    .putExtra("coop.nisc.android.core.NiscEAcct", account.summary.recurringPaymentMethod),
                REQUEST_SUCCESS
            )
        } else if (requestCode == REQUEST_SUCCESS) {
            // Any return from the success screen, including cancel, rebuilds the list so it is
            // read again.
            setupFragment()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.about_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    // the info item tells about auto pay
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items other than info go to the base handler.
        if (item.itemId != R.id.info_item) return super.onOptionsItemSelected(item)
        startActivity(Intent(this, AutoPayAboutActivity::class.java))
        return true
    }

    companion object {
        /**
         * The two request codes tell the chained screens apart and differ from the 100 the parent
         * uses for payments.
         */
        private const val REQUEST_CHANGE = 101
        private const val REQUEST_SUCCESS = 102
    }
}

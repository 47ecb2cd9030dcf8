/*
 * Shows every account once, by number and address only, without invoices. The account that is
 * tapped is sent to the billing address update screen.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.miscellaneousreceivable.Invoice
import coop.nisc.android.core.ui.fragment.BillableListFragment

/** Chooses the account whose contact information is changed. */
class SelectAccountForUpdateBillingAddressActivity : BaseSinglePaneActivity(R.string.account_title_select_account), BillableListFragment.Listener {

    /**
     * Duplicate accounts and tags are hidden, so each account appears once.
     */
    override fun onCreatePane(): Fragment = BillableListFragment.newInstance(
        BillableListFragment.Configuration.Builder()
            .showAllAccounts(true)
            .showOnlyPayable(false)
            .includeInvoices(false)
            .showTags(false)
            .showDuplicateAccounts(false)
            .showOnlyAccountNumberAndAddress(true)
            .build(), true, false)

    /**
     * Only the first account passed in is forwarded.
     */
    override fun onAccountSelected(vararg account: Account?) {
        startActivity(Intent(this, UpdateBillingAddressActivity::class.java).putExtra("coop.nisc.android.core.Account", account[0]))
    }

    /**
     * Invoices are excluded from this list, so invoice taps have nothing to handle.
     */
    override fun onInvoiceSelected(invoice: Invoice?, customer: Customer?, miscellaneousAccountID: String?) {}
}

/*
 * Lets the user pick an account whose documents to view, then opens the document vault. The list
 * is set to show all accounts, including prepaid and inactive ones. It leaves out invoices, tags
 * and duplicate accounts, and shows only the account number and address.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.miscellaneousreceivable.Invoice
import coop.nisc.android.core.ui.fragment.BillableListFragment

class SelectAccountForDocumentsActivity : BaseSinglePaneActivity(R.string.account_title_select_account), BillableListFragment.Listener {
    override fun onCreatePane(): Fragment {
        // The Builder fixes which rows the list fragment loads and how it draws them;
        // forceRefresh(false) leaves it free to reuse data it already has.
        return BillableListFragment.newInstance(
                BillableListFragment.Configuration.Builder()
                        .showAllAccounts(true)
                        .showOnlyPayable(false)
                        .includePrepaid(true)
                        .forceRefresh(false)
                        .includeInvoices(false)
                        .includeInactiveAccounts(true)
                        .showTags(false)
                        .showDuplicateAccounts(false)
                        .showOnlyAccountNumberAndAddress(true)
                        .build(), true, false)
    }

    override fun onAccountSelected(vararg account: Account?) {
        val intent = Intent(this, DocumentVaultActivity::class.java)
        // Only the first entry of the vararg selection is forwarded. The vault title comes from
        // the coop's customer-documents setting.
        intent.putExtra("selectedAccount", account[0])
        intent.putExtra("coop.nisc.android.core.Title", coopSettings.customerDocumentsTitle)
        startActivity(intent)

    }

    /**
     * Invoices are excluded by includeInvoices(false), and this callback has an empty body.
     */
    override fun onInvoiceSelected(invoice: Invoice?, customer: Customer?, miscellaneousAccountID: String?) {

    }

}

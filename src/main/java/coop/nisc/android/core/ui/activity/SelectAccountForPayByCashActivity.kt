/*
 * Reuses the bill-pay account picker to start a cash payment. The pane lists billable accounts,
 * including prepaid ones, without invoices. Picking accounts opens the pay-by-cash barcode screen.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.fragment.BillableListFragment
import coop.nisc.android.core.util.UtilCollection

class SelectAccountForPayByCashActivity: SelectAccountForBillPayActivity() {
    override fun onAccountSelected(vararg accounts: Account) {
        // An empty vararg gives an empty list, and then no screen is started.
        val arrayList = ArrayList(accounts.asList())

        if (!UtilCollection.isNullOrEmpty(arrayList)) {
            val intent = Intent(this,
                PayByCashBarcodeActivity::class.java)
            // Only the first account is passed on, even when several are selected.
            intent.putExtra("coop.nisc.android.core.Account", arrayList[0])
            startActivity(intent)
        }
    }

    override fun onCreatePane(): Fragment {
        return BillableListFragment.newInstance(
            BillableListFragment.Configuration.Builder()
                .includeInvoices(false)
                .showAllAccounts(true)
                .showOnlyPayable(false)
                .showDuplicateAccounts(false)
                .loadRecurringPaymentMethods(true)
                .includePrepaid(true)
                .alwaysShowList(true)
                .forceRefresh(false)
                .build(),
            true,
            true
        )
    }
}

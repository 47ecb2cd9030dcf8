package coop.nisc.android.core.ui.activity

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.ui.fragment.BillableListFragment
import coop.nisc.android.core.util.UtilCurrency

/** Lists the accounts of the AccountServiceMap extra; the one chosen shows its payment extension from the paymentExtensions extra. */
class SelectAccountForPaymentExtensionActivity : SelectAccountForBillPayActivity() {

    override fun onCreatePane(): Fragment = BillableListFragment.newInstance(
        BillableListFragment.Configuration.Builder().showAllAccounts(false).showOnlyPayable(false)
            .alwaysShowList(true).build(), true, true
    )

    override fun onAccountSelected(vararg accounts: Account) {
        val account = accounts.firstOrNull() ?: return
        @Suppress("DEPRECATION")
        val extension = intent.getParcelableArrayListExtra<PaymentExtension>("coop.nisc.android.core.paymentExtensions")
            ?.firstOrNull { it.accountNumber == account.summary.id.acctNbr.toString() }
        val message = if (extension == null) getString(R.string.payment_extension_text_none) else getString(
            R.string.payment_extension_text_summary,
            UtilCurrency.formatCurrency(extension.totalExtensionAmount),
            UtilCurrency.formatCurrency(extension.totalPaidAmount),
            UtilCurrency.formatCurrency(extension.totalAmountDue)
        )
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.payment_extension_account_label, account.summary.id.acctNbr.toString()))
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}

/*
 * Hosts the bill pay dashboard and opens the payment screens when the fragment's buttons are
 * pressed. Paying the total balance first checks UtilBillPay.allowPayment. If payment is allowed,
 * it gathers the accounts, customer ids and amount for PaymentDetailsActivity; otherwise it shows
 * a message dialog. Prepaid accounts go to PrepayBalancesActivity.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Parcelable

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.getCustomerIds
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.ui.fragment.MakeAPaymentHomeFragment
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAccount2
import coop.nisc.android.core.util.UtilBillPay
import coop.nisc.android.core.util.UtilCustomer

import java.math.BigDecimal

class MakeAPaymentHomeActivity : BaseSinglePaneActivity(R.string.bill_pay_title_bill_pay_dashboard), MakeAPaymentHomeFragment.MakeAPaymentHomeButtonListener {

    override fun onCreatePane(): Fragment {
        return MakeAPaymentHomeFragment()
    }

    companion object {
        private const val PAYMENT_NOT_ALLOWED_DIALOG_TAG = "paymentNotAllowed"
    }

    override fun payTotalBalanceButtonClicked(accounts: List<Account>, customers: List<Customer>) {
        if (UtilBillPay.allowPayment(accounts, customers)) {
            // Strict comparison: a total due of 25.00 gives true, while 0 or a negative total
            // gives false, and the flag is passed on to choose the accounts for bill pay.
            val hasPastBalance = UtilAccount.calculateTotalBalanceDue(customers) > BigDecimal.ZERO
            val accountsForBillPay = UtilAccount2.getAccountsForBillPay(accounts, hasPastBalance)
            // Keeps only active customers with a balance, then narrows them to those with active
            // invoices; their ids are copied into an ArrayList because that extra needs that type.
            val customersWithActiveInvoices =
                UtilCustomer.getCustomersWithActiveInvoices(UtilAccount.getActiveCustomersWithBalance(customers))
            startActivityForResult(
                Intent(this, PaymentDetailsActivity::class.java)
                    .putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accountsForBillPay) as Parcelable)
                    .putStringArrayListExtra("coop.nisc.android.core.miscellaneousReceivableCustomerIdsList", ArrayList(customersWithActiveInvoices.getCustomerIds()))
                    .putExtra("coop.nisc.android.core.PaymentAmount", UtilAccount.calculateTotalAmountDue(accounts, customers).toString()),
                100
            )
        } else {
            showMessageDialog(
                getString(R.string.bill_pay_dialog_use_pay_partial_title),
                getString(R.string.bill_pay_dialog_use_pay_partial),
                false,
                PAYMENT_NOT_ALLOWED_DIALOG_TAG
            )
        }
    }

    override fun prepaidAccountsClicked(prepaidAccounts: ArrayList<Account>) {
        val prepayIntent = Intent(this, PrepayBalancesActivity::class.java)
            .putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(prepaidAccounts) as Parcelable)
        // Uses the same request code 100 as the total-balance payment, so a result handler cannot
        // tell the two launches apart by code.
        startActivityForResult(prepayIntent, 100)
    }
}

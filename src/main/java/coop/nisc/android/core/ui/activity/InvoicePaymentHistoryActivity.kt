/*
 * Reuses PaymentHistoryActivity with the account id extra parsed as a number, so a missing or
 * non-numeric id gives null.
 */
package coop.nisc.android.core.ui.activity

/** Pending, then processed payments of the miscellaneous receivable account in the extras. */
class InvoicePaymentHistoryActivity : PaymentHistoryActivity() {

    override fun accountNumber(): Long? =
        intent.getStringExtra("coop.nisc.android.core.miscellaneousReceivableAccountId")?.toLongOrNull()
}

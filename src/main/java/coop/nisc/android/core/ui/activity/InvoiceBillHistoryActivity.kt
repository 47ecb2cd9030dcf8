/*
 * Lists the invoices of a miscellaneous receivable customer as one text line each, reading the
 * customer and an optional account id from the intent extras. Finishes at once when the customer
 * extra is missing.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.util.UtilDate

/** The invoices (bills) of the miscellaneous receivable account and customer in the extras, newest first. */
class InvoiceBillHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_history)
        setTitle(R.string.bill_history_title)
        val listView: ListView = findViewById(R.id.payment_history_list)
        val emptyView: TextView = findViewById(R.id.payment_history_empty)
        emptyView.setText(R.string.bill_history_text_no_bills)
        listView.emptyView = emptyView
        // When this extra is null, every invoice of the customer is listed; otherwise only the
        // invoices carrying this account id are listed.
        val accountId = intent.getStringExtra("coop.nisc.android.core.miscellaneousReceivableAccountId")
        @Suppress("DEPRECATION")
        val customer: Customer = intent.getParcelableExtra("coop.nisc.android.core.miscellaneousReceivableCustomer") ?: return finish()
        // Invoices with no creation time sort as 0, so they end up at the bottom.
        val invoices = customer.invoices.filter { accountId == null || it.accountId == accountId }.sortedByDescending { it.createdOn ?: 0L }
        // Each line is date, amount and description, two spaces apart and trimmed; an undated
        // invoice starts with the amount.
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, invoices.map {
            ((it.createdOn?.let { time -> UtilDate.getDefaultDateInstance().format(time) } ?: "") + "  " +
                UtilCurrency.formatCurrency(it.originalBalance) + "  " + it.description).trim()
        })
    }
}

/*
 * Shows a prepaid account's history as plain text rows. It observes PrepaidHistoryViewModel
 * through a LoadableResourceObserver whose success, error and loading callbacks drive the loading
 * indicator and the empty text. Each history contributes a balance line and then one line per
 * detail, and several histories are concatenated in the order the view model returns them. The
 * screen reuses the payment-history layout and its view ids.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.prepaid.PrepaidHistory
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.PrepaidHistoryViewModel

/** Balance, then daily charges of the prepaid account in the "coop.nisc.android.core.Account" extra. */
class PrepaidHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_history)
        setTitle(R.string.prepaid_history_title)
        val listView: ListView = findViewById(R.id.payment_history_list)
        val emptyView: TextView = findViewById(R.id.payment_history_empty)
        // Set before loading, so an empty result reads as no history, while a failure later
        // replaces it with the unable-to-load text.
        emptyView.setText(R.string.prepaid_history_text_none)
        listView.emptyView = emptyView
        @Suppress("DEPRECATION")
        val account: Account = intent.getParcelableExtra("coop.nisc.android.core.Account") ?: return finish()
        val viewModel = ViewModelProvider(this).get(PrepaidHistoryViewModel::class.java)
        viewModel.livePrepaidHistory.observe(this, LoadableResourceObserver(
            { histories ->
                removeLoading()
                // A null result is treated as an empty list, so the empty text appears instead of
                // a crash.
                listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, histories.orEmpty().flatMap { lines(it) })
            },
            { removeLoading(); emptyView.setText(R.string.prepaid_history_text_unable_to_load) },
            { showLoading() }
        ))
        // The single account is wrapped in a one-element list, the shape this view model call
        // takes.
        viewModel.getPrepaidHistory(false, arrayListOf(account))
    }

    /**
     * Example: a history with two details yields three rows, the balance line first. A detail
     * without a timestamp starts with the two-space separator instead of a date.
     */
    private fun lines(history: PrepaidHistory): List<String> =
        listOf(getString(R.string.prepaid_history_label_balance, UtilCurrency.formatCurrency(history.currentBalance))) +
            history.details.orEmpty().map {
                (it.dateTime?.let { time -> UtilDate.getDefaultDateInstance().format(time) } ?: "") + "  " +
                    UtilCurrency.formatCurrency(it.amount) + "  " + UtilCurrency.formatCurrency(it.balance)
            }
}

/*
 * Loads one account's payment history off the main thread and shows each payment as a single text
 * row. The empty-state text also serves as the error message. onCreate reads the account number
 * through the overridable accountNumber. It then runs an RxJava Single against BillingProvider on
 * the IO scheduler and delivers the list or the error on the main thread. onDestroy disposes the
 * subscription, so a late result never reaches a destroyed activity.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.PaymentHistoryOverview
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.util.UtilDate

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** Processed, then pending payments of the account in the "coop.nisc.android.core.Account" extra. */
open class PaymentHistoryActivity : BaseActivity() {

    /**
     * Held only so onDestroy can cancel the load in flight; it stays null when the screen closes
     * early for lack of an account.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_history)
        setTitle(R.string.payment_history_title)
        val listView: ListView = findViewById(R.id.payment_history_list)
        val emptyView: TextView = findViewById(R.id.payment_history_empty)
        // The empty view is wired before loading. It then shows for an account with no payments
        // and, once its text is replaced, for a failed load.
        listView.emptyView = emptyView
        // Without an account number there is nothing to request, so the screen closes before any
        // provider call is made.
        val acctNbr = accountNumber() ?: return finish()
        val billing = SmartHubToothpick.injector.getInstance(BillingProvider::class.java)

        showLoading()
        disposable = Single.fromCallable { billing.getPaymentHistory(acctNbr) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ payments ->
                removeLoading()
                // Rows keep the order the provider returns, each flattened to one string by label.
                listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, payments.map { label(it) })
            }, { error ->
                removeLoading()
                // Only the error message is logged; the error screen text comes from the line
                // below.
                Logger.e(PaymentHistoryActivity::class.java, "Unable to load payments: ${error.message}")
                emptyView.setText(R.string.payment_history_text_unable_to_load)
            })
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    /**
     * Subclasses can override this to supply the number some other way. A null from any missing
     * link in the extra's chain makes onCreate finish.
     */
    protected open fun accountNumber(): Long? =
        intent.getParcelableExtra<Account>(EXTRA_ACCOUNT)?.summary?.id?.acctNbr

    private fun label(payment: PaymentHistoryOverview): String {
        // Parts are joined with two spaces. With no description the text ends in the separator,
        // and trim removes it, leaving date, two spaces, amount.
        val text = UtilDate.getDefaultDateInstance().format(payment.paymentDateTimestamp) + "  " +
            UtilCurrency.formatCurrency(payment.paymentAmount) + "  " + (payment.description ?: "")
        // A pending payment gets two more spaces and the pending label after the trimmed text.
        return if (payment.pending) text.trim() + "  " + getString(R.string.payment_history_label_pending) else text.trim()
    }

    companion object {
        private const val EXTRA_ACCOUNT = "coop.nisc.android.core.Account"
    }
}

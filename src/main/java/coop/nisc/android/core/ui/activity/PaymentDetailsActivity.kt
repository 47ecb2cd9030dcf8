/*
 * Loads the accounts and their payment methods on an IO thread, then binds them and enables
 * paying. It opens the reconnect chooser once when disconnected accounts are present. split
 * spreads the typed amount over the accounts, adds the chosen reconnect fees, and sends one
 * payment group. The transaction ids from the gateway are stored, and the screen is replaced by a
 * confirmation. Every Rx subscription goes into disposables, which onDestroy clears.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Subscribe

import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.event.payment.UpdatePaymentMethodEvent
import coop.nisc.android.core.domain.payment.StorePaymentDataRule
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.payment.AcctPayment
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.payment.PaymentSubmission
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.ui.adapter.PaymentMethodAdapter
import coop.nisc.android.core.ui.fragment.PaymentConfirmationFragment

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

/**
 * Pays the accounts of the given AccountServiceMap with one of the member's stored payment methods.
 * The amount starts at the PaymentAmount extra; it goes to the accounts in turn, each up to its
 * amount due, the rest to the first. RESULT_OK once the gateway took the payment.
 */
open class PaymentDetailsActivity : BaseActivity() {

    /**
     * Resolved from the injector when the activity is constructed, before onCreate.
     */
    private val billingProvider = SmartHubToothpick.injector.getInstance(BillingProvider::class.java)
    private val accountModel = SmartHubToothpick.injector.getInstance(AccountRetrievalModel::class.java)
    private val storePaymentData = SmartHubToothpick.injector.getInstance(StorePaymentDataRule::class.java)
    /**
     * onDestroy clears it, so a load or payment still running drops its callback instead of
     * touching a destroyed activity.
     */
    private val disposables = CompositeDisposable()

    private lateinit var accountsView: TextView
    private lateinit var amountView: EditText
    private lateinit var methodsView: Spinner
    private lateinit var payButton: Button
    private lateinit var storedMethodsView: RecyclerView

    /**
     * accounts and methods are replaced together by each load; split and submit read them, so
     * paying uses the last loaded set.
     */
    private var accounts: List<Account> = emptyList()
    private var methods: List<NiscEAcct> = emptyList()
    /**
     * Which disconnected accounts the member chose to reconnect; it starts empty and is replaced
     * by the reconnect screen's result.
     */
    private var reconnectAccounts = AccountServiceMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_details)
        setTitle(R.string.payment_details_title)
        accountsView = findViewById(R.id.payment_accounts)
        amountView = findViewById(R.id.payment_amount)
        methodsView = findViewById(R.id.payment_method)
        payButton = findViewById(R.id.payment_submit)
        storedMethodsView = findViewById(R.id.payment_methods_list)
        storedMethodsView.layoutManager = LinearLayoutManager(this)

        if (savedInstanceState == null) {
            // Only on a fresh start, so the amount typed before a recreation isn't overwritten by
            // the extra.
            amountView.setText(intent.getStringExtra(EXTRA_PAYMENT_AMOUNT) ?: "")
        }
        // Kept off until a load finds both accounts and methods.
        payButton.isEnabled = false
        payButton.setOnClickListener { submit() }
        // The AccountServiceMap extra wins; otherwise the account list extra is wrapped in one,
        // and with neither, null is passed on to getAccounts.
        load(intent.getParcelableExtra(EXTRA_ACCOUNT_SERVICE_MAP)
            ?: intent.getParcelableArrayListExtra<Account>(EXTRA_ACCOUNT_LIST)?.let { AccountServiceMap(it) })
    }

    // A stored method (or the "add" row) chosen in the list opens its edit (or add) screen
    @Subscribe
    fun onUpdatePaymentMethod(event: UpdatePaymentMethodEvent) {
        // With no loaded accounts the handler returns without opening anything, because the
        // stored-method screen needs an account.
        val intent = Intent(this, StoredPaymentMethodActivity::class.java)
            .putExtra(StoredPaymentMethodActivity.EXTRA_ACCOUNT, accounts.firstOrNull() ?: return)
        // The add row is recognised by its companyID matching the add_new_payment text; only a
        // real method is passed for editing.
        if (event.paymentMethod.companyID != getString(R.string.add_new_payment)) {
            intent.putExtra(StoredPaymentMethodActivity.EXTRA_PAYMENT_METHOD, event.paymentMethod)
        }
        startActivityForResult(intent, REQUEST_STORED_METHOD)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    private fun load(accountServiceMap: AccountServiceMap?) {
        showLoading()
        disposables.add(Single.fromCallable {
            // A null account list from the model becomes empty, so getPaymentMethods still gets a
            // list.
            val accounts = accountModel.getAccounts(false, false, false, null, accountServiceMap).accounts ?: arrayListOf()
            Pair(accounts, billingProvider.getPaymentMethods(accounts))
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (accounts, methods) ->
                removeLoading()
                this.accounts = accounts
                this.methods = methods
                // One account number per line.
                accountsView.text = accounts.joinToString("\n") { it.summary.id.acctNbr.toString() }
                methodsView.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item,
                    methods.map { "${it.account.description ?: ""} ${it.account.maskedNbr ?: ""}".trim() })
                payButton.isEnabled = accounts.isNotEmpty() && methods.isNotEmpty()
                storedMethodsView.adapter = PaymentMethodAdapter(this, ArrayList(methods), bus, accounts.isNotEmpty())
                // Called after every load, though the flag in chooseReconnects lets the chooser
                // open only once.
                chooseReconnects()
                if (methods.isEmpty()) {
                    // The dialog is informative only; the stored-methods list stays usable to add
                    // one.
                    showMessageDialog(getString(R.string.payment_details_title), getString(R.string.payment_details_no_methods), false, DIALOG_TAG)
                }
            }, { error ->
                removeLoading()
                Logger.e(PaymentDetailsActivity::class.java, "Unable to load payment details: ${error.message}")
                // The true argument differs from the no-methods dialog's false; it is passed after
                // a failed account load.
                showMessageDialog(getString(R.string.payment_details_title), getString(R.string.account_text_unable_to_get_accounts), true, DIALOG_TAG)
            })
        )
    }

    // Disconnected accounts of the payment: the member chooses which to reconnect (their fees are paid too)
    private fun chooseReconnects() {
        val disconnected = accounts.filter { it.summary.isDnp }
        // The flag is written into this activity's intent, so reloads after a stored-method change
        // don't reopen the chooser.
        if (disconnected.isEmpty() || intent.getBooleanExtra(EXTRA_RECONNECTS_CHOSEN, false)) return
        intent.putExtra(EXTRA_RECONNECTS_CHOSEN, true)
        @Suppress("DEPRECATION")
        startActivityForResult(Intent(this, ReconnectAccountListActivity::class.java)
            .putExtra(EXTRA_ACCOUNT_SERVICE_MAP, AccountServiceMap(disconnected))
            .putExtra(EXTRA_RECONNECTED_ACCOUNT_SERVICE_MAP, reconnectAccounts), REQUEST_RECONNECT)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result without the extra clears the selection to an empty map; a cancel keeps the
        // previous choice.
        if (requestCode == REQUEST_RECONNECT && resultCode == Activity.RESULT_OK) {
            @Suppress("DEPRECATION")
            reconnectAccounts = data?.getParcelableExtra(EXTRA_RECONNECTED_ACCOUNT_SERVICE_MAP) ?: AccountServiceMap()
        }
        // A saved or deleted stored method reloads accounts and methods from the same extras,
        // which also rebuilds the spinner.
        if (requestCode == REQUEST_STORED_METHOD && (resultCode == Activity.RESULT_OK || resultCode == StoredPaymentMethodActivity.RESULT_DELETED)) {
            load(intent.getParcelableExtra(EXTRA_ACCOUNT_SERVICE_MAP)
                ?: intent.getParcelableArrayListExtra<Account>(EXTRA_ACCOUNT_LIST)?.let { AccountServiceMap(it) })
        }
    }

    private fun submit() {
        // For example, "12.50" passes, while "", "abc", "0" and "-3" show the field error and
        // nothing is sent.
        val amount = amountView.text.toString().trim().toBigDecimalOrNull()
        if (amount == null || amount.signum() <= 0) {
            amountView.error = getString(R.string.payment_details_error_amount)
            return
        }
        // The spinner position indexes methods, since its adapter was built from methods in the
        // same order.
        val submission = PaymentSubmission(methods[methodsView.selectedItemPosition], split(amount))
        showLoading()
        disposables.add(Single.fromCallable {
            // payments sent without a transaction id are booked under the one new transaction the gateway opens
            billingProvider.postPaymentGroup(submission).also { responses ->
                submission.acctPaymentList.forEach { it.tranId = it.tranId ?: responses.firstOrNull()?.tranID }
                // Runs on the IO thread after the ids are filled in, with an empty map as its
                // third argument.
                storePaymentData(responses, submission, AccountServiceMap(emptyList()))
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ responses ->
                removeLoading()
                // Set before the confirmation is shown, so the caller learns of the payment
                // however this screen is left.
                setResult(Activity.RESULT_OK)
                setTitle(R.string.payment_details_success_title)
                // The form's views are removed first, so the confirmation fragment is the only
                // content under the title.
                findViewById<ViewGroup>(android.R.id.content).removeAllViews()
                supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, PaymentConfirmationFragment.Builder(responses.map { it.tranID }).build())
                    .commit()
            }, { error ->
                removeLoading()
                Logger.e(PaymentDetailsActivity::class.java, "Payment failed: ${error.message}")
                showMessageDialog(getString(R.string.payment_details_title), getString(R.string.payment_details_failed), false, DIALOG_TAG)
            })
        )
    }

    /**
     * Fills each account up to its amount due, in order, and adds any excess to the first account.
     * For dues 100 and 80, an amount of 150 gives 100 and 50, and 250 gives 100 + 70 = 170 and 80.
     * A negative amount due counts as 0.
     */
    private fun split(amount: BigDecimal): List<AcctPayment> {
        var rest = amount
        val payments = accounts.map { account ->
            val part = rest.min(account.summary.totalAmtDue.max(BigDecimal.ZERO))
            rest -= part
            AcctPayment(
                customerNbr = account.summary.id.custNbr.toString(),
                accountNbr = account.summary.id.acctNbr.toString(),
                typeService = account.summary.id.provider,
                paymentAmt = part
            )
        }
        // accounts isn't empty here, because the pay button is enabled only after a load that
        // found accounts.
        payments.first().paymentAmt += rest
        // Adds a fee line for each chosen reconnect account that is part of this payment, marked
        // with the reconnect fee description.
        val reconnectFees = reconnectAccounts.filterAccountsWithServiceMap(accounts).map {
            AcctPayment(customerNbr = it.summary.id.custNbr.toString(), accountNbr = it.summary.id.acctNbr.toString(),
                typeService = it.summary.id.provider, paymentAmt = it.summary.reconnectFee, description = RECONNECT_FEE)
        }
        // Drops zero lines, such as an account the amount didn't reach or a zero fee.
        return (payments + reconnectFees).filter { it.paymentAmt.signum() > 0 }
    }

    companion object {
        const val EXTRA_ACCOUNT_SERVICE_MAP = "coop.nisc.android.core.AccountServiceMap"
        const val EXTRA_ACCOUNT_LIST = "coop.nisc.android.core.AccountList"
        const val EXTRA_PAYMENT_AMOUNT = "coop.nisc.android.core.PaymentAmount"
        private const val DIALOG_TAG = "paymentDetails"
        const val EXTRA_RECONNECTED_ACCOUNT_SERVICE_MAP = "coop.nisc.android.core.ReconnectedAccountServiceMap"
        /**
         * Private key, used only inside this activity's own intent.
         */
        private const val EXTRA_RECONNECTS_CHOSEN = "reconnectsChosen"
        private const val REQUEST_RECONNECT = 119
        private const val RECONNECT_FEE = "Reconnect fee"
        /**
         * Distinguishes the stored-method screen's result from the reconnect chooser's in
         * onActivityResult.
         */
        private const val REQUEST_STORED_METHOD = 1
    }
}

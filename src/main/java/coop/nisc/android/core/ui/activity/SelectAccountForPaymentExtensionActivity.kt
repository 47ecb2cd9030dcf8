/*
 * Builds a grouped account list for payment extensions and lets the user view an extension or
 * request one. Three LiveData sources feed it: the accounts, the accounts eligible for the
 * registered e-mail, and the current extensions. Each arrival stores its part and rebuilds the
 * whole adapter through bind, so they may arrive in any order. A request passes through two view
 * models: one proposes an extension for the entered amount and the other creates it. On success
 * the list is refreshed and the new extension shown in the detail pane.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.ui.adapter.AccountPaymentExtensionAdapter
import coop.nisc.android.core.ui.fragment.PaymentExtensionDetailFragment
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.viewmodel.CreatePaymentExtensionViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.PaymentExtensionsViewModel

/**
 * Lists the accounts of the AccountServiceMap extra tagged by payment extension (paymentExtensions extra).
 * One with an extension shows its installments; an eligible one may request one (RESULT_OK once made).
 */
class SelectAccountForPaymentExtensionActivity : BaseActivity() {

    /**
     * Both view models are created on first use, which happens in onCreate, not at construction.
     */
    private val viewModel by lazy { ViewModelProvider(this)[PaymentExtensionsViewModel::class.java] }
    private val createViewModel by lazy { ViewModelProvider(this)[CreatePaymentExtensionViewModel::class.java] }
    private lateinit var list: ListView
    private var accounts: List<Account> = emptyList()
    /**
     * Account numbers as strings, handed to the adapter, which decides which rows count as
     * eligible.
     */
    private var eligible: List<String> = emptyList()
    /**
     * Starts from the extra and is replaced whenever the live extensions deliver.
     */
    private var extensions: ArrayList<PaymentExtension> = arrayListOf()
    /**
     * With proposed, this remembers the pending request, so the detail can be shown once creation
     * succeeds.
     */
    private var requestedAccount: Account? = null
    private var proposed: PaymentExtension? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_extension)
        setTitle(R.string.account_title_select_account)
        list = findViewById(R.id.payment_extension_list)
        // A back-stack count of zero means no detail pane is open, so the list reappears when the
        // detail is popped.
        supportFragmentManager.addOnBackStackChangedListener {
            list.visibility = if (supportFragmentManager.backStackEntryCount == 0) View.VISIBLE else View.GONE
        }
        @Suppress("DEPRECATION")
        extensions = intent.getParcelableArrayListExtra("coop.nisc.android.core.paymentExtensions") ?: arrayListOf()
        // An unset registered e-mail is sent as an empty string.
        val email = preferenceManager.providerPreferences.registeredEmail ?: ""
        @Suppress("DEPRECATION")
        viewModel.getAccounts(intent.getParcelableExtra<AccountServiceMap>("coop.nisc.android.core.AccountServiceMap")).observe(this,
            LoadableResourceObserver({ removeLoading(); accounts = it.orEmpty(); bind() },
                { removeLoading(); showGenericErrorDialog(getString(R.string.account_text_unable_to_get_accounts)) }, { showLoading() }))
        // Errors and loading are ignored for eligibility and extensions; the list still binds with
        // whatever has arrived.
        viewModel.getEligibleAccounts(email).observe(this, LoadableResourceObserver({ eligible = it.orEmpty(); bind() }, {}, {}))
        viewModel.livePaymentExtensions.observe(this, LoadableResourceObserver({ extensions = it ?: arrayListOf(); bind() }, {}, {}))
        // A proposed extension is stored and submitted for creation at once; a failed proposal is
        // reported as a failed request.
        viewModel.liveNewPaymentExtenion.observe(this, LoadableResourceObserver(
            { proposed = it; createViewModel.createPaymentExtension(it) },
            { requestFailed() }, { showLoading() }))
        createViewModel.createdPaymentExtension.observe(this, LoadableResourceObserver({ created ->
            removeLoading()
            // Both false and null count as failure.
            if (created == true) {
                setResult(Activity.RESULT_OK)
                // Reloads the extensions so the rebuilt list tags the account with its new
                // extension.
                viewModel.getPaymentExtensions(true)
                val account = requestedAccount
                val extension = proposed
                // The detail pane shows only the newly proposed extension.
                if (account != null && extension != null) showDetail(account, listOf(extension))
            } else requestFailed()
        }, { requestFailed() }, { showLoading() }))
    }

    private fun bind() {
        // A fresh adapter is built on every call, so all three data sources are applied together.
        val adapter = AccountPaymentExtensionAdapter(this, getCoopSettings(), extensions, true, eligible)
        // Groups follow the order groupBy first meets each customer name. Example: accounts of
        // customers A, B, A give group A with two accounts, then group B.
        accounts.groupBy { it.detail.custName }.forEach { (name, group) -> adapter.addGroup(name, ArrayAdapter(this, 0, group)) }
        list.adapter = adapter
        // Rows that are not Account instances are ignored by the safe cast.
        list.setOnItemClickListener { _, _, position, _ -> (adapter.getItem(position) as? Account)?.let { onAccountSelected(it, adapter) } }
    }

    private fun onAccountSelected(account: Account, adapter: AccountPaymentExtensionAdapter) {
        val number = account.summary.id.acctNbr.toString()
        // Extensions are matched to the account by its number compared as a string.
        val own = extensions.filter { it.accountNumber == number }
        when {
            // An existing extension takes precedence over eligibility, so an account that has one
            // is never offered a new request.
            own.isNotEmpty() -> showDetail(account, own)
            adapter.isEligible(account) -> requestExtension(account)
            else -> showGenericErrorDialog(getString(R.string.payment_extension_text_ineligible))
        }
    }

    private fun showDetail(account: Account, own: List<PaymentExtension>) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.payment_extension_detail, PaymentExtensionDetailFragment.newInstance(account, ArrayList(own)))
            .addToBackStack(null).commit()
    }

    private fun requestExtension(account: Account) {
        // The field is prefilled with the total due in plain notation, without an exponent.
        val amount = EditText(this).apply {
            id = R.id.payment_extension_amount
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            setText(account.summary.totalAmtDue.toPlainString())
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.payment_extension_request_title)
            .setMessage(getString(R.string.payment_extension_request_amount, UtilCurrency.formatCurrency(account.summary.totalAmtDue)))
            .setView(amount)
            .setPositiveButton(R.string.payment_extension_btn_request) { _, _ ->
                requestedAccount = account
                // Text that does not parse, such as an empty field, makes toBigDecimalOrNull
                // return null, so the request fails. requestedAccount is already set by then.
                amount.text.toString().toBigDecimalOrNull()?.let { viewModel.getNewPaymentExtension(account.summary.id.acctNbr.toString(), it) }
                    ?: requestFailed()
            }
            .setNegativeButton(R.string.generic_btn_cancel, null)
            .show()
    }

    /**
     * Shared by every request failure path. It hides the loading indicator before showing the
     * error.
     */
    private fun requestFailed() {
        removeLoading()
        showGenericErrorDialog(getString(R.string.payment_extension_request_failed))
    }
}

/*
 * Lets the member tick other accounts that should receive the auto pay method just set, or have
 * auto pay cancelled. The arguments from newInstance fix the mode, the method to copy and the
 * account to leave out. CopyAutoPayViewModel loads the accounts and holds the filtered list, so a
 * rebuilt view reuses that list instead of loading again. The list view's checked positions index
 * that same list. Submitting builds one NiscEAcct per ticked account and sends them through the
 * view model, whose count of changed accounts ends in a success message.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.ui.adapter.AccountAndPaymentAdapter
import coop.nisc.android.core.viewmodel.CopyAutoPayViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/** Copies the auto pay method to, or cancels auto pay on, the member's other accounts ticked. */
class AutoPayCopyAccountListFragment : BaseFragment() {

    private lateinit var viewModel: CopyAutoPayViewModel
    private lateinit var list: ListView

    /**
     * These are read from the arguments on every access, so they work only for a fragment made by
     * newInstance. The !! throws if a parcel is missing.
     */
    private val isCopying get() = requireArguments().getBoolean(ARG_IS_COPYING)
    private val method get() = requireArguments().getParcelable<NiscEAcct>(ARG_METHOD)!!
    private val selectedAccount get() = requireArguments().getParcelable<Account>(ARG_ACCOUNT)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_auto_pay_copy_account_list, container, false)
        list = view.findViewById(R.id.copy_account_list)
        // Multiple choice lets checkedItemPositions in submit report every ticked row.
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        val button = view.findViewById<Button>(R.id.copy_button)
        button.setText(if (isCopying) R.string.auto_pay_copy_button else R.string.auto_pay_cancel_button)
        button.setOnClickListener { submit() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(CopyAutoPayViewModel::class.java)
        viewModel.liveAccountRetrievalResult.observe(viewLifecycleOwner, LoadableResourceObserver(
            { result ->
                removeLoadingView()
                // Clearing first makes a repeated result replace the list instead of appending to
                // it. The adapter and submit both index this list, so it must match the rows
                // shown.
                viewModel.accountsAndPayments.clear()
                // The current account is dropped by number: copying from account 12 lists every
                // account except 12. Each pair keeps the account's existing recurring method for
                // the adapter to show.
                result?.accounts.orEmpty()
                    .filter { it.summary.id.acctNbr != selectedAccount.summary.id.acctNbr }
                    // only accounts with auto pay can have it cancelled
                    .filter { isCopying || it.summary.recurringPaymentMethod != null }
                    .mapTo(viewModel.accountsAndPayments) { AccountAndPaymentAdapter.AccountAndPayment(it, it.summary.recurringPaymentMethod) }
                list.adapter = AccountAndPaymentAdapter(requireContext(), viewModel.accountsAndPayments)
            },
            { showGenericErrorDialog(getString(R.string.account_text_unable_to_get_accounts)) },
            { showLoadingView() }
        ))
        viewModel.liveCopyValue.observe(viewLifecycleOwner, LoadableResourceObserver(
            { changed ->
                removeLoadingView()
                // A null count is shown as zero, which also picks the plural form for zero.
                showMessageView(getString(R.string.generic_dialog_title_success),
                    resources.getQuantityString(R.plurals.auto_pay_accounts_changed, changed ?: 0, changed ?: 0), true)
            },
            { showGenericErrorDialog(getString(R.string.auto_pay_copy_error)) },
            { showLoadingView() }
        ))
        // The view model outlives the view, so a rotation finds the list filled and does not fetch
        // again. An empty list loads again.
        if (viewModel.accountsAndPayments.isEmpty()) viewModel.retrieveAccountData()
    }

    private fun submit() {
        val checked = list.checkedItemPositions
        // checkedItemPositions is sparse, so checked[i] is false for rows never touched. The
        // indexes match because the adapter was built from this same list.
        val chosen = viewModel.accountsAndPayments.filterIndexed { i, _ -> checked[i] }
        if (chosen.isEmpty()) {
            showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.auto_pay_no_account_chosen), false)
            return
        }
        // each chosen account gets the method's details (or loses its own when cancelling)
        val methods = chosen.map { choice ->
            NiscEAcct().apply {
                companyID = method.companyID
                // Only the company, card flag, user name and account come from the method. The
                // customer and account numbers are the target account's own.
                customerNbr = choice.account.summary.id.custNbr.toString()
                accountNbr = choice.account.summary.id.acctNbr.toString()
                setCardSw(method.isCardSw)
                userName = method.userName
                account = method.account
            }
        }
        // The flag passed is the inverse of isCopying, so the view model is told to cancel when
        // this screen is not copying.
        viewModel.copyAutoPayMethod(null, !isCopying, methods)
    }

    companion object {
        private const val ARG_IS_COPYING = "isCopying"
        private const val ARG_METHOD = "method"
        private const val ARG_ACCOUNT = "account"

        /**
         * Use this to create the fragment, because the getters above require all three arguments.
         */
        @JvmStatic
        fun newInstance(isCopying: Boolean, method: NiscEAcct, selectedAccount: Account) = AutoPayCopyAccountListFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_IS_COPYING, isCopying)
                putParcelable(ARG_METHOD, method)
                putParcelable(ARG_ACCOUNT, selectedAccount)
            }
        }
    }
}

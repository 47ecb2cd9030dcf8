/*
 * Shows a list of accounts the user can tick for reconnection and hands the chosen set back to the
 * calling activity as its result. On creation it reads the arguments and, if the fragment-scoped
 * PaymentsViewModel holds no result yet, asks it to load accounts and customers. When that result
 * arrives, the selection list in ReconnectAccountViewModel is seeded once and the adapter is
 * bound. Checkbox callbacks then add accounts to that list or remove them. Save returns the list
 * wrapped in an AccountServiceMap with RESULT_OK, and close returns RESULT_CANCELED.
 */
package coop.nisc.android.core.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.ui.adapter.ReconnectAccountAdapter
import coop.nisc.android.core.viewmodel.PaymentsViewModel
import coop.nisc.android.core.viewmodel.fragment.ReconnectAccountViewModel

class ReconnectAccountListFragment : BaseFragment() {

    private val paymentsViewModel by viewModels<PaymentsViewModel>()
    private val viewModel by viewModels<ReconnectAccountViewModel>()

    private lateinit var saveButton: Button
    private lateinit var closeButton: Button
    private lateinit var reconnectAccountList: RecyclerView
    /**
     * Read from the "viewOnly" argument; when true, the save button is hidden and the close button
     * is relabelled as back.
     */
    private var viewOnly: Boolean = false

    /**
     * The reconnect map passed in the arguments, or an empty map. Save returns it unchanged if no
     * selection list was ever built.
     */
    private var reconnectAccountServiceMap = AccountServiceMap()

    override fun getPageName(): Nothing? = null


    //region Override Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            viewOnly = it.getBoolean("viewOnly", false)
            reconnectAccountServiceMap = it.getParcelable("coop.nisc.android.core.ReconnectedAccountServiceMap") ?: AccountServiceMap()
            // The view model outlives configuration changes, so a recreated fragment finds a
            // result already present and skips a second load.
            if (paymentsViewModel.liveAccountsAndCustomersResult.value == null) {
                val accountServiceMap: AccountServiceMap = it.getParcelable("coop.nisc.android.core.AccountServiceMap") ?: AccountServiceMap()
                paymentsViewModel.loadAccountsAndCustomers(false,
                    accountServiceMap, reconnectAccountServiceMap,
                    emptyList(), null)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view =  LayoutInflater.from(activity).inflate(R.layout.fragment_reconnect_account_list, parent, false)
        saveButton = view.findViewById(R.id.save_button)
        closeButton = view.findViewById(R.id.close_button)
        reconnectAccountList = view.findViewById(R.id.reconnected_accounts_list)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (viewOnly) {
            saveButton.visibility = View.GONE
            closeButton.text = getString(R.string.generic_btn_back)
        }
        setupListeners()
        setupObservers()
    }
    //endregion Override Methods

    //region Setup
    private fun setupListeners() {
        closeButton.setOnClickListener {
            val resultIntent = Intent()
            activity?.setResult(Activity.RESULT_CANCELED, resultIntent)
            activity?.finish()
        }

        saveButton.setOnClickListener {
            val resultIntent = Intent()
            // If reconnectAccounts is still null because no load result arrived, the incoming map
            // is returned as is rather than an empty one.
            resultIntent.putExtra("coop.nisc.android.core.ReconnectedAccountServiceMap", viewModel.reconnectAccounts?.let { accountList ->
                AccountServiceMap(accountList)
            } ?: reconnectAccountServiceMap)
            activity?.setResult(Activity.RESULT_OK, resultIntent)
            activity?.finish()
        }
    }

    private fun setupObservers() {
        paymentsViewModel.liveLoadingAccountsAndCustomers.observe(viewLifecycleOwner) {
            // A null loading value counts as not loading, so the loading view is removed.
            if (it == true) {
                showLoadingView()
            } else {
                removeLoadingView()
            }
        }

        paymentsViewModel.liveError.observe(viewLifecycleOwner) {
            showGenericErrorDialog(getString(R.string.generic_dialog_msg_contact_us))
        }

        paymentsViewModel.liveAccountsAndCustomersResult.observe(viewLifecycleOwner) {
            // LiveData delivers its last value again when the view is recreated. Seeding only
            // while the list is null keeps the user's earlier ticks instead of resetting them to
            // the loaded defaults.
            if (viewModel.reconnectAccounts == null) {
                viewModel.reconnectAccounts = ArrayList(it.reconnectAccountsResult)
            }
            bindRecyclerView(it.accountsResult)
        }
    }
    //endregion Setup

    //region Helper Methods
    private fun bindRecyclerView(accountsToReconnect: List<Account>) {
        context?.let {
            // The adapter gets the view model's own list when it exists. The empty ArrayList
            // fallback is a separate list that reconnectAccountClicked never touches.
            reconnectAccountList.adapter = ReconnectAccountAdapter(it, accountsToReconnect,
                viewModel.reconnectAccounts ?: ArrayList(), viewOnly, ::reconnectAccountClicked)
            reconnectAccountList.itemAnimator = DefaultItemAnimator()
            reconnectAccountList.addItemDecoration(DividerItemDecoration(it, RecyclerView.HORIZONTAL))
        }
    }

    /**
     * Adapter callback for a checkbox change. Nothing is added or removed while the selection list
     * is null. ArrayList allows duplicate adds, and remove drops only the first matching entry.
     */
    fun reconnectAccountClicked(account: Account, isChecked: Boolean) {
        if (isChecked) {
            viewModel.reconnectAccounts?.let {
                it.add(account)
            }
        } else {
            viewModel.reconnectAccounts?.let {
                it.remove(account)
            }
        }

        // Refreshes every row so each checked state is redrawn from the updated list.
        reconnectAccountList.adapter?.notifyDataSetChanged()
    }
    //endregion Helper Methods
}

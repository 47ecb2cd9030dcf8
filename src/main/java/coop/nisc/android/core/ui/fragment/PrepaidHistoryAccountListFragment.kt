/*
 * Shows the accounts from AccountViewModel as a list grouped by customer, and opens prepaid
 * history for the account the user taps. onCreate starts the account request, passing along the
 * AccountServiceMap from the arguments, which may be null. onViewCreated attaches the observer
 * that shows loading, shows an error dialog or binds the list. Binding sorts the stored accounts,
 * groups them by customer number and adds one titled group per customer to a new AccountAdapter.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.ui.activity.PrepaidHistoryActivity
import coop.nisc.android.core.ui.adapter.AccountAdapter
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

import java.util.Collections

class PrepaidHistoryAccountListFragment : BaseListFragment() {
    private lateinit var accountAdapter: AccountAdapter
    private lateinit var accounts: ArrayList<Account>
    /**
     * Scoped to this fragment and created on first access, which happens in onCreate.
     */
    private val accountViewModel: AccountViewModel by lazy {
        ViewModelProvider(this).get(AccountViewModel::class.java)
    }

    override fun getPageName(): Nothing? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val map = this.arguments?.getParcelable<AccountServiceMap>(
            ACCOUNT_SERVICE_MAP
        )

        // The request starts before any observer exists; its result reaches the list only through
        // liveAccounts, observed in onViewCreated, which hands the observer the latest value.
        accountViewModel.getAccounts(true, true, false, map)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.setupObserver()

        val context = this.context
        if (context != null) {
            listView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.fragment_background
                )
            )
            // Lets rows scroll through the bottom padding set below instead of being clipped at
            // it.
            listView.clipToPadding = false
        }
        val activity = this.activity
        if (activity != null) {
            // Converts 20dp to pixels with the display density, so a density of 2.0 gives 40 px.
            val paddingBottom = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20.0f,
                activity.resources.displayMetrics
            ).toInt()
            listView.setPadding(0, 0, 0, paddingBottom)
        }
    }

    private fun bindList() {
        val activity = activity
        if (activity != null) {
            // A new adapter is built on every bind, so a later emission replaces the groups rather
            // than adding to them.
            accountAdapter = AccountAdapter(
                activity,
                coopConfiguration.settings
            )
            // Groups follow the HashMap's iteration order of customer numbers, and accounts inside
            // a group keep their sorted order; each group's list holds at least one account, so
            // value[0] supplies the title.
            for ((_, value) in generateCustomerToAccountMap()) {
                val filterInTitleAdapter =
                    ArrayAdapter<Account>(activity, 0, value)
                accountAdapter.addGroup(value[0].detail.custName, filterInTitleAdapter)
            }
            accountAdapter.notifyDataSetChanged()
            this.listAdapter = accountAdapter
        }
    }

    private fun setupObserver() {
        accountViewModel.liveAccounts.observe(viewLifecycleOwner, LoadableResourceObserver(
            { accounts ->
                removeLoadingView()
                if (accounts != null) {
                    // A null result keeps the previously stored list, and bindList still runs.
                    this.accounts = accounts as ArrayList<Account>
                }
                bindList()
            },
            { t ->
                removeLoadingView()
                // The throwable is not shown; the user only sees a generic loading error.
                showGenericErrorDialog(getString(R.string.account_error_loading_accounts_generic))
            },
            { showLoadingView() }
        ))
    }

    /**
     * Sorts the accounts field in place with UtilAccount's comparator, then buckets by custNbr;
     * for accounts with customer numbers 7, 3 and 7, the result is 3 mapped to one account and 7
     * mapped to two.
     */
    private fun generateCustomerToAccountMap(): Map<Long, List<Account>> {
        val customerToAccountMap: MutableMap<Long, MutableList<Account>> = HashMap()
        var customerAccounts: MutableList<Account>?
        Collections.sort(accounts, UtilAccount.ACCOUNT_CUSTOMER_AND_ACCOUNT_NUMBER_COMPARATOR)
        for (customerAccount in accounts) {
            customerAccounts = customerToAccountMap[customerAccount.summary.id.custNbr]
            // The first account of a customer creates its list; later accounts add to it, and the
            // put stores the same list again.
            if (customerAccounts == null) {
                customerAccounts = ArrayList()
            }
            customerAccounts.add(customerAccount)
            customerToAccountMap[customerAccount.summary.id.custNbr] = customerAccounts
        }
        return customerToAccountMap
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(l, v, position, id)
        // The cast assumes the adapter returns an Account for each clickable position.
        val account = accountAdapter.getItem(position) as Account
        val intent = Intent(this.context, PrepaidHistoryActivity::class.java)
        intent.putExtra("coop.nisc.android.core.Account", account)
        intent.putExtra(
            "displayServiceLocationInfo",
            coopConfiguration.settings.displayServiceLocationInfo
        )
        // If PrepaidHistoryActivity is already in the task, the activities above it are finished
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    companion object {
        /**
         * Key shared by newInstance, which writes the map, and onCreate, which reads it.
         */
        const val ACCOUNT_SERVICE_MAP = "accountServiceMap"

        @JvmStatic
        fun newInstance(accountServiceMap: AccountServiceMap?): PrepaidHistoryAccountListFragment {
            val args = Bundle()
            args.putParcelable(ACCOUNT_SERVICE_MAP, accountServiceMap)
            val fragment = PrepaidHistoryAccountListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}

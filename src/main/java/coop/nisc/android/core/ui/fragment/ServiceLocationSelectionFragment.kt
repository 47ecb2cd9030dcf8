/*
 * Asks AccountViewModel for accounts using the flags stored by createInstance, turns them into
 * (account, service location) rows, and shows each row as one text line. A tap, or a lone row when
 * selectSingle is set, is passed to the host activity. The host must implement AccountListContext
 * and also supplies the service types to show.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/** Lists the member's accounts (one row per service location when asked) and hands the one picked to the host. */
class ServiceLocationSelectionFragment : BaseFragment() {

    interface AccountListContext {
        fun serviceLocationSelected(selectedAccount: Account, serviceLocation: ServiceLocation, isSingleAccount: Boolean)
        fun accountListDialogCanceled()
        fun getServiceTypeToDisplay(): List<String>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.activity_select_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val listView: ListView = view.findViewById(R.id.account_list)
        // An activity without AccountListContext makes this cast throw.
        val host = activity as AccountListContext
        val args = requireArguments()
        val viewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
        viewModel.liveAccounts.observe(viewLifecycleOwner, LoadableResourceObserver(
            { accounts ->
                removeLoadingView()
                // With byLocation each service location is its own row; otherwise only an
                // account's first location is used. An account without locations adds no row.
                // Example: accounts with 3 and 1 locations give 4 rows by location and 2
                // otherwise.
                val rows = accounts.orEmpty().flatMap { account ->
                    val locations = if (args.getBoolean(BY_LOCATION)) account.detail.servLocs else account.detail.servLocs.take(1)
                    locations.map { account to it }
                }
                // Counts accounts, not rows: one account with three locations is single although
                // it shows three rows.
                val single = accounts.orEmpty().size == 1
                // The lone row is handed on at once, and the list is still filled below.
                if (rows.size == 1 && args.getBoolean(SELECT_SINGLE)) {
                    host.serviceLocationSelected(rows[0].first, rows[0].second, single)
                }
                listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, rows.map { label(it.first, it.second) })
                // Positions match rows, since the adapter's labels are built from rows in the same
                // order.
                listView.setOnItemClickListener { _, _, position, _ -> host.serviceLocationSelected(rows[position].first, rows[position].second, single) }
            },
            { (activity as BaseActivity).showGenericErrorDialog(getString(R.string.account_text_unable_to_get_accounts)) },
            { showLoadingView() }
        ))
        // The account service map may be absent from the arguments, in which case getParcelable
        // gives null.
        viewModel.getAccounts(false, args.getBoolean(BY_SERVICE_TYPE), args.getBoolean(RECURRING_PAYMENTS),
            args.getParcelable(ACCOUNT_SERVICE_MAP), host.getServiceTypeToDisplay())
    }

    /**
     * The account number followed by the first address line, or by the location field when there
     * is no address. A null value is left out, and the parts are joined with a space and trimmed.
     */
    private fun label(account: Account, location: ServiceLocation): String {
        val address = location.address?.addr1 ?: location.location
        return listOfNotNull(account.summary.id.acctNbr.toString(), address).joinToString(" ").trim()
    }

    companion object {
        private const val BY_SERVICE_TYPE = "byServiceType"
        private const val RECURRING_PAYMENTS = "recurringPayments"
        private const val ACCOUNT_SERVICE_MAP = "accountServiceMap"
        private const val BY_LOCATION = "byLocation"
        private const val SELECT_SINGLE = "selectSingle"

        /**
         * Same as the other factory, with no account service map.
         */
        @JvmStatic
        fun createInstance(displayByServiceType: Boolean, checkForRecurringPayments: Boolean, coopSettings: CoopSettings?,
                           byLocation: Boolean, selectSingle: Boolean): ServiceLocationSelectionFragment =
            createInstance(displayByServiceType, checkForRecurringPayments, null, coopSettings, byLocation, selectSingle)

        @JvmStatic
        fun createInstance(displayByServiceType: Boolean, checkForRecurringPayments: Boolean, accountServiceMap: AccountServiceMap?,
                           coopSettings: CoopSettings?, byLocation: Boolean, selectSingle: Boolean) =
            ServiceLocationSelectionFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(BY_SERVICE_TYPE, displayByServiceType)
                    putBoolean(RECURRING_PAYMENTS, checkForRecurringPayments)
                    putParcelable(ACCOUNT_SERVICE_MAP, accountServiceMap)
                    putBoolean(BY_LOCATION, byLocation)
                    putBoolean(SELECT_SINGLE, selectSingle)
                }
            }
    }
}

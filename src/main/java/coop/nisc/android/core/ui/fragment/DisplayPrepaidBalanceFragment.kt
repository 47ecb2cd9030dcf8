/*
 * Lists the notice balance of each prepaid account in a RecyclerView and, when a "continue" event
 * arrives on the bus, checks the balances and opens EditSettingsActivity. onCreate reads the
 * selected account from the "notificationInfo" bundle. onCreateView loads the prepaid accounts and
 * restores saved summaries, then setupView builds the summaries if needed, groups them by account
 * and hands the grouped map to the adapter. The adapter gets the edited map and the bus, while a
 * second map keeps the starting values so balancesHaveChanged can compare against them.
 * prepaidAccounts must be loaded before setupView runs, because both building summaries and
 * looking up addresses read it.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.otto.Subscribe

import coop.nisc.android.core.R
import coop.nisc.android.core.event.generic.GenericBusEvent
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.PrepaidAccountSummary
import coop.nisc.android.core.pojo.messenger.notification.PrepaidNotification
import coop.nisc.android.core.ui.activity.EditSettingsActivity
import coop.nisc.android.core.ui.adapter.PrepaidAccountSummaryAdapter
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.util.UtilHtml
import coop.nisc.android.core.util.UtilManageNotifications

import java.math.BigDecimal
import java.util.Collections

class DisplayPrepaidBalanceFragment : BaseFragment() {

    lateinit var root: View
    lateinit var accountList: RecyclerView
    lateinit var prepaidDescription: TextView

    private var contactInfoBundle: Bundle? = null
    private val prepaidAccountAddresses: MutableList<String> = arrayListOf()
    private lateinit var prepaidAccounts: Collection<Account>
    private var prepaidAccountSummaries = mutableListOf<PrepaidAccountSummary>()
    /**
     * Holds the starting lists for each account, so balancesHaveChanged can compare them with the
     * edited map.
     */
    private val originalAccountToProviderAndBalanceMap: MutableMap<String, Pair<MutableList<String>, MutableList<String>>> = mutableMapOf()
    /**
     * Maps an account number to index-aligned lists of provider descriptions and balances. The
     * same lists are passed to the adapter, so edits made there show up here.
     */
    private val accountToProviderAndBalanceMap: MutableMap<String, Pair<MutableList<String>, MutableList<String>>> = mutableMapOf()
    /**
     * Filled from the keys of the edited map in insertion order, which matches the order of
     * prepaidAccountAddresses.
     */
    private val prepaidAccountsInScope: MutableList<String> = arrayListOf()
    private val PREPAID_ACCOUNT_SUMMARIES = "prepaidAccountSummaries"
    private var selectedAccount = UtilManageNotifications.ALL_ACCOUNTS
    /**
     * Once set to true it is never cleared, and it survives recreation through the saved state.
     */
    private var balancesEdited: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments

        if (args != null) {
            contactInfoBundle = args.getBundle("notificationInfo")

            // A notificationInfo bundle that is present must hold a "selectedAccount" string, or
            // the !! throws.
            if (contactInfoBundle != null)
                selectedAccount = contactInfoBundle!!.getString("selectedAccount")!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.manage_notifications_prepaid_balance, container, false)

        prepaidDescription = root.findViewById(R.id.prepaid_balance_description)

        val minimumBalance = coopConfiguration.settings.minimumNotificationBalance

        // The message shows the configured minimum and one less than it, e.g. a minimum of 50.00
        // gives "(e.g. $49.00)".
        prepaidDescription.text = UtilHtml.spanHtmlComfy(getString(R.string.manage_notifications_prepaid_description)
                + "<br/><br/><strong>Your notification balance must be at or above $" + minimumBalance + " (e.g. $" + minimumBalance.subtract(BigDecimal.ONE) + ").</strong>")

        accountList = root.findViewById(R.id.accounts_list)

        prepaidAccounts = UtilAccount.getPrepaidAccounts(UtilAccount.getActiveAccountsForManageNotifications(accountRepository.getAccounts(null)))

        // On recreation the saved summaries are restored, so setupView does not rebuild them from
        // the repository.
        if (savedInstanceState != null) {
            prepaidAccountSummaries = savedInstanceState.getParcelableArrayList(PREPAID_ACCOUNT_SUMMARIES) ?: mutableListOf()
            balancesEdited = savedInstanceState.getBoolean(BALANCES_EDITED)
        }

        setupView()

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelableArrayList(PREPAID_ACCOUNT_SUMMARIES, ArrayList(prepaidAccountSummaries))
        outState.putBoolean(BALANCES_EDITED, balancesEdited)
    }

    fun setupView() {

        // Summaries are only built when none were restored, which keeps any edited values from the
        // saved state.
        if (prepaidAccountSummaries.isEmpty())
            getPrepaidAccountSummaries()

        createMapFromPrepaidAccountSummaries()

        // The keys come from a LinkedHashMap in first-seen order, so each key's index matches its
        // address in prepaidAccountAddresses.
        prepaidAccountsInScope.addAll(accountToProviderAndBalanceMap.keys)

        populateData()

    }

    fun populateData() {
        val context = context

        // Without an attached context no adapter is built and the list stays empty.
        if (context != null) {
            val manageNotificationAdapter = PrepaidAccountSummaryAdapter(context,
                    prepaidAccountAddresses,
                    prepaidAccountsInScope,
                    accountToProviderAndBalanceMap,
                    coopConfiguration.settings.allowUpdatesToPrepaidNoticeBal,
                    bus,
                    prepaidAccountSummaries)

            accountList.apply {
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
                addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL))
                adapter = manageNotificationAdapter
            }
        }
    }

    /**
     * Groups summaries by account number into parallel lists: first holds provider descriptions
     * and second holds notice balances, index-aligned. Later summaries for an account already seen
     * are appended to both the edited and the original map.
     */
    fun createMapFromPrepaidAccountSummaries() {
        // The condition appends to the edited map as a side effect. If the account is missing, the
        // first safe call returns null and new lists are made. Otherwise both add calls run, and
        // the else branch mirrors them into the original map. Example: two summaries for account
        // 123 with providers P1 and P2 give 123 → ([P1, P2], [b1, b2]) in both maps, with one
        // address.
        for (summary in prepaidAccountSummaries) {
            // Append to the lists of an account already in the map, otherwise start new lists for it
            if (accountToProviderAndBalanceMap[summary.accountNumber.toString()]?.first?.add(summary.providerDescription) == null
                    || accountToProviderAndBalanceMap[summary.accountNumber.toString()]?.second?.add(summary.noticeBalance.toString()) == null) {
                accountToProviderAndBalanceMap[summary.accountNumber.toString()] = Pair(mutableListOf(summary.providerDescription.toString()), mutableListOf(summary.noticeBalance.toString()))

                originalAccountToProviderAndBalanceMap[summary.accountNumber.toString()] = Pair(mutableListOf(summary.providerDescription.toString()), mutableListOf(summary.noticeBalance.toString()))

                // An address is added only when an account is first seen, so there is one address
                // per map key.
                prepaidAccountAddresses.add(getPrepaidAddress(summary.accountNumber))
            } else {
                originalAccountToProviderAndBalanceMap[summary.accountNumber.toString()]?.first?.add(summary.providerDescription)
                originalAccountToProviderAndBalanceMap[summary.accountNumber.toString()]?.second?.add(summary.noticeBalance.toString())
            }
        }
    }

    /**
     * Returns the addr1 of the last matching account, or an empty string when none matches.
     */
    fun getPrepaidAddress(accountNumber: Long): String {
        var prepaidAccountAddress = ""

        for (prepaidAccount in prepaidAccounts) {
            if (prepaidAccount.summary.id.acctNbr?.toLong() == accountNumber) {
                prepaidAccountAddress = prepaidAccount.detail.addr1
            }
        }
        return prepaidAccountAddress
    }

    /**
     * Adds one summary for each prepaid account when every account is in scope. Otherwise only the
     * account whose number string equals selectedAccount is added.
     */
    fun getPrepaidAccountSummaries() {
        for (prepaidAccount in prepaidAccounts) {
            val accountNumber = prepaidAccount.summary.id.acctNbr.toString()

            if (selectedAccount == UtilManageNotifications.ALL_ACCOUNTS) {
                prepaidAccountSummaries.add(
                        PrepaidAccountSummary(accountNumber.toLong(),
                                prepaidAccount.summary.id.provider,
                                prepaidAccount.summary.prepaidNoticeBalance,
                                prepaidAccount.summary.providerDesc))

            } else if (accountNumber == selectedAccount)
                prepaidAccountSummaries.add(
                        PrepaidAccountSummary(accountNumber.toLong(),
                                prepaidAccount.summary.id.provider,
                                prepaidAccount.summary.prepaidNoticeBalance,
                                prepaidAccount.summary.providerDesc))
        }
    }

    /**
     * Balances are parsed as BigDecimal, so a balance string that is not a number throws here. The
     * check stops at the first offending balance and shows one dialog for it.
     */
    fun validEntries(): Boolean {
        val minimumNotificationBalance = coopConfiguration.settings.minimumNotificationBalance

        // Check all provider balances for each account. If any is above the minimum notification balance, return false
        for ((account, prepaidAccountsAndBalances) in accountToProviderAndBalanceMap) {
            for (balance in prepaidAccountsAndBalances.second) {
                // A balance fails only when it is strictly greater than the minimum and updates
                // are allowed. With a minimum of 50, "60.00" fails and "50" passes.
                if (BigDecimal(balance).compareTo(minimumNotificationBalance) > 0 && coopConfiguration.settings.allowUpdatesToPrepaidNoticeBal) {
                    val accountAddress = getAccountAddress(account)

                    val accountInfo = getString(R.string.manage_notifications_accounts_display, account, accountAddress)
                    showInvalidEntriesDialog(accountInfo, UtilCurrency.formatCurrency(minimumNotificationBalance), UtilCurrency.formatCurrency(balance.toDouble()))

                    return false
                }
            }
        }

        return true
    }

    /**
     * Does the same lookup as getPrepaidAddress but matches on the account number string, and the
     * last match wins.
     */
    fun getAccountAddress(accountNumber: String): String {
        var accountAddress = ""
        for (prepaidAccount in prepaidAccounts) {
            if (accountNumber == prepaidAccount.summary.id.acctNbr.toString()) {
                accountAddress = prepaidAccount.detail.addr1
            }
        }
        return accountAddress
    }

    fun showInvalidEntriesDialog(accountInfo: String, minimumBalance: String, enteredBalance: String) {
        // The title and message go to showMessageView. The message is null when the fragment has
        // no context.
        val message = context?.getString(R.string.manage_notifications_prepaid_balance_outside_range, accountInfo, minimumBalance, enteredBalance)
        showMessageView(getString(R.string.generic_dialog_title_error), message, false, false)
    }

    /**
     * Each account's lists are compared as sorted string lists, so [10, 20] and [20, 10] count as
     * unchanged. The sort runs in place on the map's own lists, and accounts with no original
     * entry are skipped.
     */
    fun balancesHaveChanged(): Boolean {
        var balancesHaveChanged = false

        for ((account, values) in accountToProviderAndBalanceMap) {
            val originalBalance = originalAccountToProviderAndBalanceMap[account]?.second
            val editedBalance = values.second

            Collections.sort(originalBalance)
            Collections.sort(editedBalance)

            if (originalBalance != null && originalBalance != editedBalance)
                balancesHaveChanged = true
        }

        return balancesHaveChanged
    }

    @Subscribe
    fun buttonClicked(event: GenericBusEvent) {
        // Only the "continue" task is handled; any other task is ignored.
        when (event.task) {
            "continue" -> {
                if (validEntries()) {
                    if (balancesHaveChanged())
                        balancesEdited = true

                    val intent = Intent(context, EditSettingsActivity::class.java)

                    intent.putExtra("currentTab", PrepaidNotification.TAG)

                    // Writes the summaries and the flag into the arguments bundle itself. If that
                    // bundle is null, the intent gets a null extra.
                    contactInfoBundle?.putParcelableArrayList("accountSummariesKey", ArrayList(prepaidAccountSummaries))

                    contactInfoBundle?.putBoolean(BALANCES_EDITED, balancesEdited)

                    intent.putExtra("notificationInfo", contactInfoBundle)

                    // Opens the settings screen with request code 122.
                    startActivityForResult(intent, 122)
                }
            }
        }
    }

    companion object {

        /**
         * Used as a key both in the saved instance state and in the bundle passed to
         * EditSettingsActivity.
         */
        val BALANCES_EDITED = "balancesEdited"

        /**
         * Wraps the given bundle under "notificationInfo", the key onCreate reads back.
         */
        fun create(allContacts: Bundle): DisplayPrepaidBalanceFragment {

            val fragment = DisplayPrepaidBalanceFragment()
            val args = Bundle()
            args.putBundle("notificationInfo", allContacts)
            fragment.arguments = args

            return fragment
        }
    }

    override fun getPageName(): Nothing? {
        return null
    }

}

/*
 * Loads the member's accounts, then the budget enrolment data for those accounts, and only then
 * binds the list, so the two LiveData observers run as a chain. The list groups accounts by
 * customer number and tags each account through three account-number lists. A tap calls the host's
 * BudgetEnrollmentListener, which onAttach requires, and refresh reloads the enrolment states
 * after a change.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.lifecycle.ViewModelProvider

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.bill.BudgetEnrollment
import coop.nisc.android.core.pojo.bill.BudgetEnrollmentDataRequest
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.ui.adapter.AccountBudgetBillingAdapter
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.BudgetBillingViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/** The member's accounts grouped by customer, tagged with their budget billing state; a row that may change opens enroll or unenroll. */
class SelectAccountForBudgetBillingFragment : BaseListFragment() {

    interface BudgetEnrollmentListener {
        fun enroll(account: Account)
        fun unenroll(account: Account)
    }

    private lateinit var listener: BudgetEnrollmentListener
    /**
     * Both ViewModels are scoped to this fragment and created on first use.
     */
    private val accountViewModel by lazy { ViewModelProvider(this).get(AccountViewModel::class.java) }
    private val budgetBillingViewModel by lazy { ViewModelProvider(this).get(BudgetBillingViewModel::class.java) }
    private var accounts: List<Account> = emptyList()
    /**
     * Replaced whole on each result; onListItemClick looks rows up here by account number.
     */
    private var enrollments: List<BudgetEnrollment> = emptyList()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the listener fails at attach time rather than on the first tap.
        listener = context as? BudgetEnrollmentListener
            ?: throw ClassCastException("$context must implement BudgetEnrollmentListener")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        accountViewModel.liveAccounts.observe(viewLifecycleOwner, LoadableResourceObserver(
            { result ->
                accounts = result.orEmpty()
                // Enrolment data needs the account list, so it is requested only after accounts
                // arrive; the loading view stays up until enrolments are bound.
                loadEnrollments(false)
            },
            { failed() },
            { showLoadingView() }
        ))
        budgetBillingViewModel.liveEnrollmentData.observe(viewLifecycleOwner, LoadableResourceObserver(
            { result ->
                removeLoadingView()
                enrollments = result.orEmpty()
                bindList()
            },
            { failed() },
            { showLoadingView() }
        ))
        accountViewModel.getAccounts(false)
    }

    /** Reads the enrolment states again, after an enrolment changed. */
    fun refresh() {
        // Passes force as true, unlike the first load.
        loadEnrollments(true)
    }

    private fun loadEnrollments(force: Boolean) {
        // One request per account, with customer and account numbers as strings; no accounts gives
        // an empty request list.
        val requests = ArrayList(accounts.map {
            BudgetEnrollmentDataRequest(it.summary.id.custNbr.toString(), it.summary.id.acctNbr.toString())
        })
        budgetBillingViewModel.getBudgetEnrollmentData(requests, force)
    }

    private fun failed() {
        removeLoadingView()
        showGenericErrorDialog(getString(R.string.account_text_unable_to_get_accounts))
    }

    private fun bindList() {
        // Skips binding if the fragment is no longer attached.
        val context = context ?: return
        val settings = SmartHubToothpick.injector.getInstance(ConfigurationManager::class.java).coopConfiguration.settings
        val adapter = AccountBudgetBillingAdapter(context, settings,
            ArrayList(enrollments.filter { it.eligibleForEnrollment }.map { it.account }),
            ArrayList(enrollments.filter { it.eligibleForUnenrollment }.map { it.account }),
            ArrayList(enrollments.filter { it.currentlyEnrolled }.map { it.account }))
        // Each customer number becomes one group, labelled with its first account's customer name;
        // for example, two accounts under customer 7 share one section.
        accounts.groupBy { it.summary.id.custNbr }.values.forEach {
            adapter.addGroup(it[0].detail.custName, ArrayAdapter(context, 0, it))
        }
        listAdapter = adapter
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // Rows that aren't Account items are ignored.
        val account = l.adapter.getItem(position) as? Account ?: return
        // Matched by account number only; an account with no enrolment entry does nothing.
        val enrollment = enrollments.firstOrNull { it.account == account.summary.id.acctNbr.toString() } ?: return
        // Enrolled accounts open unenroll and others open enroll, each only when the matching
        // eligibility flag is set; otherwise the tap does nothing.
        if (enrollment.currentlyEnrolled && enrollment.eligibleForUnenrollment) {
            listener.unenroll(account)
        } else if (!enrollment.currentlyEnrolled && enrollment.eligibleForEnrollment) {
            listener.enroll(account)
        }
    }
}

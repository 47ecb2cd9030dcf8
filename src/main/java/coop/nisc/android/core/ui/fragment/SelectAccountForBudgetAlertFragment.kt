/*
 * Lets the user pick an industry and one or more accounts for a budget alert, then stores that
 * choice in the activity-scoped view model and navigates to the threshold step. onCreate seeds the
 * fragment view model from the activity intent. Observers on its LiveData then drive the loading
 * view, error dialogs, the industry spinner, the account list, the Continue button and an
 * automatic skip. Spinner and checkbox input goes back through selectIndustry and
 * updateSelectedAccounts. Both Continue and the skip path read selectedIndustry and
 * filterSelectedAccounts and move on only when an industry is set and at least one account is
 * selected.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.BudgetAlertAccountSelectBinding
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.account.SelectableAccount
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.adapter.MeterSelectIndustryAdapter
import coop.nisc.android.core.ui.adapter.MultiAccountSelectRecyclerAdapter
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.activity.BudgetAlertCreationViewModel
import coop.nisc.android.core.viewmodel.fragment.SelectAccountForBudgetAlertViewModel

class SelectAccountForBudgetAlertFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so the industry and accounts stored here outlive this fragment
     * and are shared with other fragments of the same activity.
     */
    private val activityViewModel by activityViewModels<BudgetAlertCreationViewModel>()
    private val fragmentViewModel by viewModels<SelectAccountForBudgetAlertViewModel>()
    /**
     * Set only once industries arrive; selectIndustry maps spinner positions through this
     * adapter's list, so a spinner event before then is ignored.
     */
    private var industryAdapter: MeterSelectIndustryAdapter? = null
    private var accountAdapter: MultiAccountSelectRecyclerAdapter? = null
    private lateinit var binding: BudgetAlertAccountSelectBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model survives configuration changes, so this guard keeps a re-created fragment
        // from resetting the user's selections.
        if (!fragmentViewModel.isInitialized) {
            val accountServiceMap =
                activity?.intent?.getParcelableExtra<AccountServiceMap>("coop.nisc.android.core.AccountServiceMap")
            val notificationInfo =
                activity?.intent?.getBundleExtra("notificationInfo")
            val availableAccountTypes =
                notificationInfo?.getStringArrayList("availableAccountTypes")
            // A missing notificationInfo bundle or type list becomes an empty list, while the
            // account service map is passed on even when it is null.
            fragmentViewModel.initializeWith(
                availableAccountTypes ?: emptyList(), accountServiceMap
            )
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Nothing to choose on this screen any more, so close it
        val skipScreen = fragmentViewModel.liveSkipScreen.value
        // Reading the current value catches a skip flag already set before this view is built; the
        // liveSkipScreen observer handles later flags by navigating forward instead.
        if (skipScreen == true) {
            activity?.finish()
        }
        activity?.setTitle(R.string.manage_notifications_budget_alert_select_account_title)
        binding = BudgetAlertAccountSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupObservers()
        setupListeners()
    }

    private fun setupObservers() {
        // A null value is treated the same as false and removes the loading view.
        fragmentViewModel.liveLoading.observe(viewLifecycleOwner) { loading ->
            if (loading == true) {
                showLoadingView()
            } else {
                removeLoadingView()
            }
        }

        // liveError carries a string resource id, so null means there is nothing to show.
        fragmentViewModel.liveError.observe(viewLifecycleOwner) {
            it?.let { showGenericErrorDialog(getString(it)) }
        }

        // Null or empty sets are ignored here, so the spinner keeps whatever it was last bound to.
        fragmentViewModel.liveIndustries.observe(viewLifecycleOwner) { industries ->
            industries?.let { if (industries.isNotEmpty()) bindIndustries(industries) }
        }

        // bindAccounts hides the list when this emits null.
        fragmentViewModel.liveAccounts.observe(viewLifecycleOwner) { accountList ->
            bindAccounts(accountList)
        }

        fragmentViewModel.liveCanContinue.observe(viewLifecycleOwner) {
            allowContinue(it)
        }

        fragmentViewModel.liveSkipScreen.observe(viewLifecycleOwner) { skipScreen ->
            if (skipScreen == true) {
                skipScreen()
            }
        }
    }

    private fun setupListeners() {
        binding.providerSpinner.setListener {
            selectIndustry(it)
        }
        binding.cancelButton.setOnClickListener { clickCancel() }
        binding.continueButton.setOnClickListener { clickContinue() }
    }

    private fun setupIndustrySpinner(industries: Set<Industry>) {
        val spinner = binding.providerSpinner
        spinner.setFirstItemIsLabel(false)
        spinner.setFloatingText(getString(R.string.usage_meter_select_industry_hint))

        // Sorting by id gives a stable order regardless of Set iteration, and spinner positions
        // index into this sorted list. For example, ids 3, 1, 2 become 1, 2, 3.
        val sortedIndustries = industries.toList().sortedBy { it.id }
        industryAdapter = MeterSelectIndustryAdapter(requireContext(), sortedIndustries)
        spinner.setAdapter(industryAdapter)
        // With a single industry the spinner shows it but cannot be changed.
        spinner.isEnabled = industries.size > 1

        // Restores an earlier choice. indexOf gives -1 when selectedIndustry is null or not in the
        // list, so nothing is selected. In the 1, 2, 3 example, a selected id 2 gives position 1.
        val selectedPosition = sortedIndustries.indexOf(fragmentViewModel.selectedIndustry)
        if (selectedPosition >= 0 && selectedPosition <= sortedIndustries.lastIndex) {
            spinner.spinner.setSelection(selectedPosition)
        }
    }

    private fun setupAccountList(
        accounts: List<SelectableAccount>, coopSettings: CoopSettings
    ) {
        // Each rebind creates a fresh adapter, and every checkbox change is forwarded to the view
        // model.
        accountAdapter = MultiAccountSelectRecyclerAdapter(accounts, coopSettings) { account, isChecked ->
            toggleAccount(account, isChecked)
        }
        binding.accountList.apply {
            adapter = accountAdapter
            visibility = View.VISIBLE
            addItemDecoration(object : RecyclerView.ItemDecoration() {})
        }
    }

    private fun bindIndustries(industries: Set<Industry>) {
        if (industries.size < 1) {
            showGenericErrorDialog(null)
        } else {
            setupIndustrySpinner(industries)
        }
    }

    private fun bindAccounts(accounts: List<SelectableAccount>?) {
        if (accounts != null) {
            binding.accountList.visibility = View.VISIBLE
            // If coopSettings is null, the list is made visible but no adapter is attached.
            fragmentViewModel.coopSettings?.let {
                setupAccountList(accounts, it)
            }
        } else {
            binding.accountList.visibility = View.INVISIBLE
        }
    }

    private fun allowContinue(canContinue: Boolean?) {
        // A null value keeps the button disabled.
        binding.continueButton.isEnabled = canContinue ?: false
    }

    private fun skipScreen() {
        // Uses the same check as clickContinue, but without the analytics event.
        val selectedIndustry = fragmentViewModel.selectedIndustry
        val selectedAccounts = fragmentViewModel.filterSelectedAccounts()
        if (selectedIndustry != null && selectedAccounts.isNotEmpty()) {
            val action = SelectAccountForBudgetAlertFragmentDirections.actionToThreshold()
            navigateToNextScreen(selectedIndustry, selectedAccounts, action)
        } else {
            handleSelectionError()
        }
    }

    private fun selectIndustry(pos: Int) {
        // The event is tracked even when the adapter is not yet set and the selection is dropped.
        trackButtonClickWithPageData("Fuel Type Selection")
        industryAdapter?.let {
            fragmentViewModel.selectIndustry(it.industries[pos])
        }
    }

    private fun toggleAccount(account: SelectableAccount, isChecked: Boolean) {
        fragmentViewModel.updateSelectedAccounts(account, isChecked)
    }

    private fun clickCancel() {
        // Cancel behaves exactly like the back button.
        activity?.onBackPressed()
    }

    private fun clickContinue() {
        trackButtonClickWithPageData("Continue Button Clicked")
        val selectedIndustry = fragmentViewModel.selectedIndustry
        val selectedAccounts = fragmentViewModel.filterSelectedAccounts()
        if (
            (selectedIndustry != null && selectedAccounts.isNotEmpty())
        ) {
            val action = SelectAccountForBudgetAlertFragmentDirections.actionToThreshold()

            navigateToNextScreen(selectedIndustry, selectedAccounts, action)
        } else {
            handleSelectionError()
        }
    }

    private fun navigateToNextScreen(
        selectedIndustry: Industry,
        selectedAccounts: List<Account>,
        action: NavDirections
    ) {
        // Both values are stored before navigate, so they are already in the shared view model
        // when the destination starts.
        activityViewModel.selectIndustry(selectedIndustry)
        activityViewModel.selectAccounts(selectedAccounts)

        findNavController().navigate(action)
    }

    private fun handleSelectionError() {
        // A new exception is passed only so the log has a stack trace, and the dialog then shows
        // with a null message.
        Logger.e(
            SelectAccountForBudgetAlertFragment::class.java,
            "Selected industry is null and no account is selected",
            IllegalStateException()
        )
        showGenericErrorDialog(null)
    }


    override fun getPageName(): String {
        // Names this screen for the page views built by UtilAnalytics.
        return UtilAnalytics.buildPageView("manageNotifications", "BudgetAlertAccountSelect")
    }
}

/*
 * A step of the budget alert creation flow where the user enters a threshold amount. All state
 * lives in BudgetAlertCreationViewModel, which is shared with the host activity. Each text change
 * goes to updateThreshold. Observers of the view model's accounts, industry, threshold and
 * invalid-threshold data then update the account card, the header, the Continue button and the
 * field error. Continue, from the button or the Enter key, navigates to the settings step, and
 * Cancel goes back. A 1005 result from a launched activity is passed to the host activity, which
 * then finishes.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.BudgetAlertThresholdBinding
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.activity.BudgetAlertCreationViewModel

class BudgetAlertThresholdFragment : BaseFragment() {

    private lateinit var binding: BudgetAlertThresholdBinding
    private val activityViewModel: BudgetAlertCreationViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.setTitle(R.string.manage_notifications_budget_alert_threshold_title)

        binding = BudgetAlertThresholdBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupObservers()
        setupListeners()
        // The listeners are added before this, so restoring a saved threshold also fires the text
        // watcher, which sends the same value back to the view model.
        activityViewModel.liveThresholdAmount.value?.let {
            binding.budgetThresholdValue.setText(it.toString())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1005 is handled; any other result leaves the flow open.
        if (resultCode == 1005) {
            //Pass the result up to the hosting activity
            activity?.setResult(1005)
            //close the ActivityForResult
            activity?.finish()
        }
    }

    private fun setupObservers() {
        activityViewModel.liveAccounts.observe(viewLifecycleOwner) { accounts ->
            bindAccountData(accounts)
        }

        activityViewModel.liveIndustry.observe(viewLifecycleOwner) { industry ->
            bindThresholdHeader(industry)
        }

        activityViewModel.liveThresholdAmount.observe(viewLifecycleOwner) { threshold ->
            allowContinue(threshold)
        }

        // The error shows only when the flag is true. Null or false clears it.
        activityViewModel.liveInvalidThreshold.observe(viewLifecycleOwner) { invalidThresholdError ->
            binding.budgetThresholdValue.error = if (invalidThresholdError == true) {
                "Please enter a positive, whole number."
            } else {
                null
            }
        }
    }

    private fun setupListeners() {
        binding.budgetThresholdValue.addTextChangedListener(ThresholdTextWatcher())
        binding.budgetThresholdValue.setOnEditorActionListener { _, _, keyEvent ->
            val isEnterAction = keyEvent != null
            if (isEnterAction && keyEvent.action == KeyEvent.ACTION_DOWN && binding.continueButton.isEnabled) clickContinue()
            isEnterAction
        }

        binding.cancelButton.setOnClickListener { clickCancel() }
        binding.continueButton.setOnClickListener { clickContinue() }
    }

    private fun bindThresholdHeader(industry: Industry?) {
        industry?.let { binding.thresholdsHeader.setText("${it.label} Threshold") }
    }

    private fun bindAccountData(accounts: List<Account>) {
        // The account card shows only for exactly one account. Zero accounts or several accounts
        // hide it.
        val showAccountDetails = accounts.isNotEmpty() && accounts.size <= 1
        binding.accountDetailCard.isVisible = showAccountDetails
        if (showAccountDetails) {
            binding.accountDetailsContainer.apply {
                customerNameNumber.setText(accounts[0].detail.custName)
                accountNameNumber.setText(getString(R.string.manage_notifications_account, accounts[0].summary.id.acctNbr.toString()))
                address.setText(UtilAccount.buildAddress(accounts[0]))
            }
        }
    }

    private fun allowContinue(threshold: Int?) {
        // The view model decides which text yields a non-null threshold; this only mirrors that
        // result onto the button.
        binding.continueButton.isEnabled = threshold != null
    }

    private fun changeThresholdText(thresholdText: String) {
        activityViewModel.updateThreshold(thresholdText)
    }

    private fun clickCancel() {
        activity?.onBackPressed()
    }

    private fun clickContinue() {
        trackButtonClickWithPageData("Continue Button Clicked")
        // Uses the generated Safe Args action, so the destination is defined in the navigation
        // graph.
        val directions = BudgetAlertThresholdFragmentDirections.actionToSettings()
        findNavController().navigate(directions)
    }

    override fun getPageName(): String {
        return UtilAnalytics.buildPageView("manageNotifications", "BudgetAlertThreshold")
    }

    inner class ThresholdTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Sends the whole current text, not just the change. For example, typing 5 after 2
            // sends "25" to updateThreshold.
            changeThresholdText(StringBuilder(s?.length ?: 0).append(s).toString())
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}

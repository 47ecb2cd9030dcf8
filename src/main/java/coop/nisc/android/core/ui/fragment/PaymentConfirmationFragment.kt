/*
 * Shows the confirmation for one or more payment transactions whose ids arrive in the fragment
 * arguments. Builder and newInstance store the ids and a scheduled-payments flag in the bundle,
 * and the view model factory reads them on first access. onCreateView creates the view binding and
 * installs the list adapter. onViewCreated then collects the view model's UI state while the view
 * is at least STARTED. Each state drives the loading view, a one-time error dialog and the list.
 * Summary taps and the Done button are forwarded to the view model.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentPaymentConfirmationBinding
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.adapter.PaymentConfirmationAdapter
import coop.nisc.android.core.ui.animation.SummaryItemAnimator
import coop.nisc.android.core.ui.state.PaymentConfirmation
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.fragment.PaymentConfirmationViewModel

import kotlinx.coroutines.launch

class PaymentConfirmationFragment : BaseFragment() {

    private var _binding: FragmentPaymentConfirmationBinding? = null
    /**
     * Throws outside the window between onCreateView and onDestroyView, so nothing may touch views
     * after the view is destroyed.
     */
    private val binding: FragmentPaymentConfirmationBinding
        get() = _binding
            ?: throw IllegalStateException("View not available, it's only available between onCreateView() and onDestroyView()")
    /**
     * The cast relies on setupList having installed a PaymentConfirmationAdapter.
     */
    private val adapter: PaymentConfirmationAdapter
        get() = binding.paymentConfirmationList.adapter as PaymentConfirmationAdapter

    /**
     * Missing arguments yield an empty list rather than null.
     */
    private val transactionIds: List<Long>
        get() = arguments?.getLongArray(TRANSACTION_IDS_KEY)?.asList() ?: emptyList()

    private val isForScheduledPayments: Boolean
        get() = arguments?.getBoolean(IS_FOR_SCHEDULED_PAYMENTS_KEY) ?: false

    /**
     * The factory lambda runs only on the first viewModel access, so the arguments bundle must
     * already be set by then.
     */
    private val viewModel: PaymentConfirmationViewModel by viewModels {
        PaymentConfirmationViewModel.Factory(transactionIds, isForScheduledPayments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = FragmentPaymentConfirmationBinding.inflate(inflater, container, false).also {
        _binding = it

        // Must follow the _binding assignment, because setupList reads binding.
        setupList()
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setUiStateCollector()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupList() = with(binding.paymentConfirmationList) {
        adapter = PaymentConfirmationAdapter(
            ::onSummaryClicked,
            { onDoneClicked() },
        )

        itemAnimator = SummaryItemAnimator()
    }

    /**
     * The coroutine lives in the fragment's scope, but repeatOnLifecycle on the view's lifecycle
     * stops collection below STARTED and restarts it on return.
     */
    private fun setUiStateCollector() = lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.uiState.collect(::bindState)
        }
    }

    /**
     * Every emitted state updates all three parts, so each one always reflects the latest state.
     */
    private fun bindState(uiState: PaymentConfirmation.UiState) = with(uiState) {
        bindLoading(isLoading)
        bindError(errorMessageRes)
        bindConfirmationList(confirmationItems)
    }

    private fun bindLoading(isLoading: Boolean) = when (isLoading) {
        true -> showLoadingView()
        else -> removeLoadingView()
    }

    /**
     * A null resource means there is no error. After showing the dialog, errorShown tells the view
     * model so the same error is not shown again on a later emission.
     */
    private fun bindError(errorMessageRes: Int?) = errorMessageRes?.let {
        showMessageView(
            getString(R.string.generic_dialog_title_error),
            getString(it),
            true,
        )

        viewModel.errorShown()
    }

    private fun bindConfirmationList(confirmationItems: List<PaymentConfirmation.Item>) =
        adapter.submitList(confirmationItems)

    private fun onDoneClicked() {
        trackButtonClickWithPageData("Return To Bill Pay")
        // The view model is notified before navigation. goHome is called only when the host is a
        // BaseActivity.
        viewModel.done()
        (activity as? BaseActivity)?.activityHelper?.goHome()
    }

    private fun onSummaryClicked(summary: PaymentConfirmation.Item.Summary) =
        viewModel.updateDetailShownState(summary)

    override fun getPageName(): String =
        UtilAnalytics.buildPageView(
            "billPay",
            "paymentConfirmation",
        )

    /**
     * The scheduled-payments flag defaults to false unless setForScheduledPayments is called
     * before build.
     */
    class Builder(private val transactionIds: List<Long>) {
        private var isForScheduledPayments: Boolean = false

        fun setForScheduledPayments(isForScheduledPayments: Boolean) = apply {
            this.isForScheduledPayments = isForScheduledPayments
        }

        fun build(): PaymentConfirmationFragment = newInstance(transactionIds, isForScheduledPayments)
    }

    companion object {

        private const val TRANSACTION_IDS_KEY = "transactionIds"

        private const val IS_FOR_SCHEDULED_PAYMENTS_KEY = "isForScheduledPayments"

        private fun newInstance(
            transactionIds: List<Long>,
            isForScheduledPayments: Boolean = false,
        ): PaymentConfirmationFragment = PaymentConfirmationFragment().apply {
            // The ids are stored as a LongArray, which the transactionIds getter reads back with
            // getLongArray.
            arguments = bundleOf(
                TRANSACTION_IDS_KEY to transactionIds.toLongArray(),
                IS_FOR_SCHEDULED_PAYMENTS_KEY to isForScheduledPayments,
            )
        }
    }
}

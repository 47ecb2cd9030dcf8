/*
 * Loads the payments stored under the given ids once, at creation, and turns each into a summary
 * row with detail rows beneath it, published through uiState. Transactions and scheduled payments
 * come from different repository calls and map to different summary types, but share the same
 * detail and fee rows. flatten rebuilds the shown list from summaries whenever a summary is opened
 * or closed. done clears the stored payments.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.payment.ScheduledPaymentWithDetails
import coop.nisc.android.core.pojo.payment.TransactionWithPayments
import coop.nisc.android.core.repository.payment.PaymentRepository
import coop.nisc.android.core.ui.state.PaymentConfirmation
import coop.nisc.android.core.ui.state.PaymentConfirmation.Item
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.math.BigDecimal

/** The stored transactions (or scheduled payments) of the given ids, as confirmation rows. */
class PaymentConfirmationViewModel(
    private val transactionIds: List<Long>,
    private val isForScheduledPayments: Boolean,
) : ViewModel() {

    private val paymentRepository = SmartHubToothpick.injector.getInstance(PaymentRepository::class.java)
    /**
     * Starts in loading, so the screen shows progress until the init coroutine finishes.
     */
    private val _uiState = MutableStateFlow(PaymentConfirmation.UiState(isLoading = true))
    val uiState: StateFlow<PaymentConfirmation.UiState> = _uiState.asStateFlow()
    private var summaries: List<PaymentConfirmation.SummaryWithDetails> = emptyList()

    init {
        viewModelScope.launch {
            try {
                // Summaries are numbered from 1 by position; when there is only one, its number
                // becomes 0. Example: two transactions give 1 and 2, while a single one gives 0.
                summaries = if (isForScheduledPayments) {
                    paymentRepository.getScheduledPaymentsWithDetails(transactionIds).mapIndexed(::scheduled)
                } else {
                    // A null result becomes an empty list, which leaves only the actions row.
                    paymentRepository.getTransactionsWithPayments(transactionIds).orEmpty().mapIndexed(::transaction)
                }.let { list -> if (list.size == 1) list.map { it.copy(summary = number(it.summary, 0)) } else list }
                _uiState.update { it.copy(confirmationItems = flatten(), isLoading = false) }
            } catch (e: Exception) {
                Logger.e(PaymentConfirmationViewModel::class.java, "Unable to read the payments: ${e.message}")
                _uiState.update { it.copy(isLoading = false, errorMessageRes = R.string.payment_confirmation_error_load) }
            }
        }
    }

    /**
     * Clearing the message once it is shown keeps it from showing again on the next state
     * collection.
     */
    fun errorShown() = _uiState.update { it.copy(errorMessageRes = null) }

    /** The confirmation has been seen: the stored payments are no longer needed. */
    fun done() {
        viewModelScope.launch(Dispatchers.IO) { paymentRepository.clear() }
    }

    fun updateDetailShownState(summary: Item.Summary) {
        summaries = summaries.map {
            // Every summary equal to the given one is toggled and replaced by its copy, which is
            // what the list shows next and what the next call passes back.
            if (it.summary != summary) it else it.copy(summary = when (summary) {
                is Item.Summary.Transaction -> summary.copy(detailsShown = !summary.detailsShown)
                is Item.Summary.Scheduled -> summary.copy(detailsShown = !summary.detailsShown)
            })
        }
        _uiState.update { it.copy(confirmationItems = flatten()) }
    }

    /**
     * Each summary is followed by its details only when opened, and the actions row always comes
     * last.
     */
    private fun flatten(): List<Item> =
        summaries.flatMap { listOf(it.summary) + if (it.summary.detailsShown) it.details else emptyList() } + Item.Actions

    private fun number(summary: Item.Summary, n: Int): Item.Summary = when (summary) {
        is Item.Summary.Transaction -> summary.copy(summaryNumber = n)
        is Item.Summary.Scheduled -> summary.copy(summaryNumber = n)
    }

    private fun transaction(index: Int, t: TransactionWithPayments) = with(t.transactionInfo) {
        PaymentConfirmation.SummaryWithDetails(
            Item.Summary.Transaction(index + 1, authCode, tranID, processorID, transactionDate, totalAmount),
            t.payments.map {
                // An invoice number makes an invoice row; without one, the row names the account
                // and the service type, which is empty when absent.
                it.invoiceNumber?.let { n -> Item.Detail.InvoicePayment(it.paymentAmount, it.accountNumber, n) }
                    ?: Item.Detail.AccountPayment(it.paymentAmount, it.accountNumber, it.serviceType.orEmpty())
            } + fees(convenienceFee, reconnectFeeAmt)
        )
    }

    /**
     * Only the last four characters of the masked number are kept, and a shorter value is kept
     * whole; zero is passed for the reconnect fee, so scheduled payments never get a reconnect
     * row.
     */
    private fun scheduled(index: Int, s: ScheduledPaymentWithDetails) = with(s.scheduledPayment) {
        PaymentConfirmation.SummaryWithDetails(
            Item.Summary.Scheduled(id, index + 1, enrolledDate, scheduledDate, totalpmtAmount, isElectricCoops, maskedNumber.orEmpty().takeLast(4)),
            s.details.map {
                it.invoiceNbr?.let { n -> Item.Detail.InvoicePayment(it.paymentAmt, it.accountNbr, n) }
                    ?: Item.Detail.AccountPayment(it.paymentAmt, it.accountNbr, it.typeService.orEmpty())
            } + fees(covfeeAmount, BigDecimal.ZERO)
        )
    }

    /**
     * A fee becomes a row only when its amount is above zero.
     */
    private fun fees(convenience: BigDecimal, reconnect: BigDecimal): List<Item.Detail> =
        listOfNotNull(
            Item.Detail.ConvenienceFee(convenience).takeIf { convenience.signum() > 0 },
            Item.Detail.ReconnectFee(reconnect).takeIf { reconnect.signum() > 0 },
        )

    class Factory(private val transactionIds: List<Long>, private val isForScheduledPayments: Boolean) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            PaymentConfirmationViewModel(transactionIds, isForScheduledPayments) as T
    }
}

/*
 * Defines the immutable state of the payment confirmation screen as a flat list of items: payment
 * summaries, their detail lines and an actions entry. The private constructor leaves the class as
 * a namespace only. Summaries carry a detailsShown flag and a summaryNumber, where 0 marks a
 * summary that stands alone in the list. SummaryWithDetails pairs one summary with its detail
 * lines.
 */
package coop.nisc.android.core.ui.state

import androidx.annotation.StringRes
import coop.nisc.android.core.pojo.payment.ScheduledDate
import java.math.BigDecimal

/**
 * Holds the UI state and list item types of the payment confirmation screen.
 */
@Suppress("ClassOrdering")
class PaymentConfirmation private constructor() {

    /**
     * The error is held as a string resource id rather than text, and null means no error.
     */
    data class UiState(
        val confirmationItems: List<Item> = emptyList(),
        val isLoading: Boolean = false,
        @StringRes val errorMessageRes: Int? = null,
    )

    sealed interface Item {
        sealed interface Summary : Item {
            val id: Long
            val summaryNumber: Int
            val detailsShown: Boolean

            /**
             * True only when summaryNumber equals 0, so a Transaction built with summaryNumber 2
             * returns false.
             */
            fun isOnlySummaryInList(): Boolean {
                return summaryNumber == ONLY_SUMMARY_IN_LIST
            }

            data class Transaction(
                override val summaryNumber: Int,
                val authCode: String,
                override val id: Long,
                val processorTranId: String,
                val tranDateTime: Long,
                val totalPaymentAmt: BigDecimal,
                override val detailsShown: Boolean = false
            ) : Summary

            data class Scheduled(
                override val id: Long,
                override val summaryNumber: Int,
                val paymentSetupDate: Long,
                val scheduledDate: ScheduledDate,
                val totalPaymentAmt: BigDecimal,
                val isCardPayment: Boolean,
                val paymentMethodLastFour: String,
                override val detailsShown: Boolean = false
            ) : Summary

            companion object {
                const val ONLY_SUMMARY_IN_LIST = 0
            }
        }

        /**
         * Every detail line exposes an amount, so payment and fee lines can be handled alike
         * through this interface.
         */
        sealed interface Detail : Item {
            val amount: BigDecimal

            data class AccountPayment(
                override val amount: BigDecimal,
                val accountNumber: String,
                val service: String
            ) : Detail

            data class InvoicePayment(
                override val amount: BigDecimal,
                val accountNumber: String,
                val invoiceNumber: Long
            ) : Detail

            data class ConvenienceFee(
                override val amount: BigDecimal
            ) : Detail

            data class ReconnectFee(
                override val amount: BigDecimal
            ) : Detail
        }

        /**
         * A singleton with no data, so every list holds the same instance.
         */
        object Actions : Item
    }

    data class SummaryWithDetails(val summary: Item.Summary, val details: List<Item.Detail>)
}

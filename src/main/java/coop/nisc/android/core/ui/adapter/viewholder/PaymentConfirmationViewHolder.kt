/*
 * Binds the rows of a payment confirmation list: expandable summary rows for scheduled payments
 * and for completed transactions, one detail row per paid account, invoice or fee, and a closing
 * row with a done button. The Summary base gives both summary kinds the primary color, the
 * show/hide label, the title numbering, the bottom padding rule and one shared rotation animation.
 * Each holder's bindData takes the item, plus an optional listener, and fills every view. Tapping
 * show details passes the summary to onDetailExpand. Dates and times are formatted in the server
 * time zone by formatters that are built again on each access.
 */
package coop.nisc.android.core.ui.adapter.viewholder

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.PaymentConfirmationActionsItemBinding
import coop.nisc.android.core.databinding.PaymentConfirmationChildItemBinding
import coop.nisc.android.core.databinding.PaymentConfirmationScheduledParentItemBinding
import coop.nisc.android.core.databinding.PaymentConfirmationTransactionParentItemBinding
import coop.nisc.android.core.pojo.payment.ScheduledDate
import coop.nisc.android.core.ui.adapter.PaymentConfirmationAdapter
import coop.nisc.android.core.ui.state.PaymentConfirmation
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilPrimaryColors
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * All view holders for payment confirmation data.
 *
 * Layout structure:
 * Constraint layout
 * |-> showDetailsButton
 * |-> showDetailsValue
 * |-> specialBottomPadding
 */
sealed class PaymentConfirmationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract class Summary(itemView: View) : PaymentConfirmationViewHolder(itemView) {

        /**
         * Each subclass points this at its own icon so the shared animation can target it.
         */
        protected abstract val showDetailsIcon: ImageView

        /**
         * The same lazily built animation object is shared by every summary holder. It does not
         * change the icon's rotation property, which bindData sets from detailsShown.
         */
        fun playShowDetailsAnimation() {
            showDetailsIcon.startAnimation(rotationAnimation)
        }

        /**
         * The color string is parsed again on every read; Color.parseColor throws
         * IllegalArgumentException if the string is not a color it recognizes.
         */
        protected val primaryColor: Int
            get() = Color.parseColor(UtilPrimaryColors.getPrimaryColor())

        /**
         * The label names the next action: when details are already shown it reads as hide,
         * otherwise as show.
         */
        protected fun getShowDetailsLabel(detailsShown: Boolean): String {
            val detailsRestId = if (detailsShown) {
                R.string.payment_confirmation_hide_details_button
            } else {
                R.string.payment_confirmation_show_details_button
            }

            return itemView.context.getString(detailsRestId)
        }

        /**
         * When this is the only summary in the list, an empty string fills the placeholder so the
         * title has no number; otherwise summaryNumber 2 becomes "#2".
         */
        protected fun buildConfirmationTitle(summary: PaymentConfirmation.Item.Summary): String {
            val orderNumber = if (summary.isOnlySummaryInList()) "" else "#${summary.summaryNumber}"

            return itemView.context.getString(R.string.payment_confirmation_header, orderNumber)
        }

        /**
         * The extra bottom padding is visible only while the row is collapsed.
         */
        protected fun determinePaddingVisibility(detailsShown: Boolean) = if (detailsShown) View.GONE else View.VISIBLE

        class Scheduled(private val binding: PaymentConfirmationScheduledParentItemBinding) : Summary(binding.root) {

            override val showDetailsIcon = binding.showDetailsIcon

            fun bindData(
                scheduledSummary: PaymentConfirmation.Item.Summary.Scheduled,
                onDetailClickListener: PaymentConfirmationAdapter.OnDetailClickListener?
            ) {
                // Holders are recycled, so the old listener is cleared first; if the new listener
                // is null, a listener from an earlier bind would otherwise stay and fire with a
                // stale summary.
                binding.showDetailsButton.setOnClickListener(null)

                binding.paymentConfirmationTitle.text = buildConfirmationTitle(scheduledSummary)
                binding.paymentHeaderLabel.text = buildConfirmationHeader(scheduledSummary)
                binding.scheduledDateValue.text = format(scheduledSummary.scheduledDate)
                binding.totalAmountValue.text = UtilCurrency.formatCurrency(scheduledSummary.totalPaymentAmt)
                binding.paymentMethodValue.text = getPaymentMethodDescription(scheduledSummary)
                binding.showDetailsValue.setTextColor(primaryColor)
                binding.showDetailsValue.text = getShowDetailsLabel(scheduledSummary.detailsShown)
                UtilPrimaryColors.setSVGAsPrimaryColor(binding.showDetailsIcon)
                // At 180 degrees the icon is flipped to show the expanded state, and at 0 it shows
                // the collapsed state.
                binding.showDetailsIcon.rotation = if (scheduledSummary.detailsShown) 180f else 0f
                binding.specialBottomPadding.visibility = determinePaddingVisibility(scheduledSummary.detailsShown)

                // Only attach the click listener if it is not null.
                onDetailClickListener?.let { listener ->
                    binding.showDetailsButton.setOnClickListener { listener.onDetailExpand(scheduledSummary) }
                }
            }

            /**
             * The template is split on the literal "%s" into at most four pieces, and the values
             * go between them. Numbered placeholders such as %1$s would not split, and fewer than
             * three "%s" make pieces[3] throw IndexOutOfBoundsException. With the limit of 4, a
             * fourth "%s" stays as text in pieces[3]. For example, "Paid %s on %s at %s." gives
             * "Paid ", " on ", " at " and ".".
             */
            private fun buildConfirmationHeader(scheduledSummary: PaymentConfirmation.Item.Summary.Scheduled): SpannedString {
                val template = itemView.context.getString(R.string.payment_confirmation_scheduled_summary)
                val pieces = template.split("%s", limit = 4)
                val totalAmount = UtilCurrency.formatCurrency(scheduledSummary.totalPaymentAmt)
                // The Date constructor reads paymentSetupDate as milliseconds since the epoch; the
                // date and the time both come from this one instant.
                val date = Date(scheduledSummary.paymentSetupDate)
                val dateText = dateFormat.format(date)
                val timeText = timeFormat.format(date)

                val boldSpans = SpannableStringBuilder().apply {
                    append(pieces[0])

                    // The bold span covers only the amount just appended; with
                    // SPAN_INCLUSIVE_EXCLUSIVE, text appended after it does not become bold.
                    append(totalAmount, StyleSpan(Typeface.BOLD), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                    append(pieces[1])

                    append(dateText, StyleSpan(Typeface.BOLD), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                    append(pieces[2])
                    // The time is appended without a span, so only the amount and the date are
                    // bold.
                    append(timeText)

                    append(pieces[3])
                }

                // SpannedString makes an immutable copy of the built text and its bold spans for
                // the TextView.
                return SpannedString(boldSpans)
            }

            /**
             * This is the date the payment runs, not the setup date used in the header, and it is
             * formatted with the same MM/dd/yy pattern.
             */
            private fun format(scheduledDate: ScheduledDate) = dateFormat.format(scheduledDate.asDate())

            /**
             * The only difference between the two strings is card versus bank account wording;
             * both take the last four digits of the payment method.
             */
            private fun getPaymentMethodDescription(scheduledSummary: PaymentConfirmation.Item.Summary.Scheduled) =
                if (scheduledSummary.isCardPayment) {
                    itemView.context.getString(
                        R.string.bill_pay_text_scheduled_payment_card_ending,
                        scheduledSummary.paymentMethodLastFour
                    )
                } else {
                    itemView.context.getString(
                        R.string.bill_pay_text_scheduled_payment_bank_account_ending,
                        scheduledSummary.paymentMethodLastFour
                    )
                }
        }

        class Transaction(private val binding: PaymentConfirmationTransactionParentItemBinding) :
            Summary(binding.root) {

            override val showDetailsIcon = binding.showDetailsIcon

            fun bindData(
                transactionSummary: PaymentConfirmation.Item.Summary.Transaction,
                onDetailClickListener: PaymentConfirmationAdapter.OnDetailClickListener?
            ) {
                // Cleared for the same reason as in Scheduled: a recycled holder must not keep a
                // previous summary's listener.
                binding.showDetailsButton.setOnClickListener(null)

                binding.paymentConfirmationTitle.text = buildConfirmationTitle(transactionSummary)
                binding.paymentHeaderLabel.text = buildConfirmationHeader(transactionSummary)
                binding.authCodeValue.text = transactionSummary.authCode
                // The numeric transaction id is shown through toString with no formatting.
                binding.tidValue.text = transactionSummary.id.toString()
                binding.pidValue.text = transactionSummary.processorTranId
                binding.totalAmountValue.text = UtilCurrency.formatCurrency(transactionSummary.totalPaymentAmt)
                binding.showDetailsValue.setTextColor(primaryColor)
                binding.showDetailsValue.text = getShowDetailsLabel(transactionSummary.detailsShown)
                UtilPrimaryColors.setSVGAsPrimaryColor(binding.showDetailsIcon)
                binding.showDetailsIcon.rotation = if (transactionSummary.detailsShown) 180f else 0f
                binding.specialBottomPadding.visibility = determinePaddingVisibility(transactionSummary.detailsShown)

                // Only attach the click listener if it is not null.
                onDetailClickListener?.let { listener ->
                    binding.showDetailsButton.setOnClickListener { listener.onDetailExpand((transactionSummary)) }
                }
            }

            /**
             * Splits the template the same way as the scheduled header, so it needs the same three
             * "%s" placeholders. Here the date and the time both come from tranDateTime through
             * UtilDate.
             */
            private fun buildConfirmationHeader(transactionSummary: PaymentConfirmation.Item.Summary.Transaction): SpannedString {
                val template = itemView.context.getString(R.string.payment_confirmation_summary)
                val pieces = template.split("%s", limit = 4)
                val totalAmount = UtilCurrency.formatCurrency(transactionSummary.totalPaymentAmt)
                val dateText = UtilDate.getDateFromMillis(transactionSummary.tranDateTime, dateFormat)
                val timeText = UtilDate.getDateFromMillis(transactionSummary.tranDateTime, timeFormat)

                val boldSpans = SpannableStringBuilder().apply {
                    append(pieces[0])

                    append(totalAmount, StyleSpan(Typeface.BOLD), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                    append(pieces[1])

                    append(dateText, StyleSpan(Typeface.BOLD), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                    append(pieces[2])
                    append(timeText)

                    append(pieces[3])
                }

                return SpannedString(boldSpans)
            }
        }

        companion object {
            /**
             * Built once on first use. It rotates from 180 to 0 degrees over 300 ms around the
             * icon's center, the pivot being half the view's own width and height.
             */
            private val rotationAnimation by lazy {
                // Rotate from 180 to 0 degrees around the icon's center.
                RotateAnimation(
                    180f,
                    0f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f
                ).apply {
                    duration = 300L
                }
            }

            /**
             * A new SimpleDateFormat is built on each access, so callers never share one mutable
             * formatter. Each instance picks up the current default locale and server time zone;
             * the pattern gives two-digit month, day and year.
             */
            private val dateFormat: SimpleDateFormat
                get() {
                    val format = SimpleDateFormat("MM/dd/yy", Locale.getDefault())
                    format.timeZone = UtilDate.getServerTimeZone()
                    return format
                }

            /**
             * The pattern "h:mm a" gives a 12-hour clock with no leading zero on the hour; for
             * example, 14:05 shows as "2:05 PM" in an English locale.
             */
            private val timeFormat: SimpleDateFormat
                get() {
                    val format = SimpleDateFormat("h:mm a", Locale.getDefault())
                    format.timeZone = UtilDate.getServerTimeZone()
                    return format
                }
        }
    }

    class Detail(private val binding: PaymentConfirmationChildItemBinding) : PaymentConfirmationViewHolder(binding.root) {

        fun bindData(detail: PaymentConfirmation.Item.Detail) {
            // Because the when is used as an expression it must be exhaustive, so each new detail
            // subtype needs a branch here. Fee rows have a fixed title, while account and invoice
            // rows build theirs from the item's fields.
            binding.amountTitle.text = when (detail) {
                is PaymentConfirmation.Item.Detail.AccountPayment -> getAccountTitle(detail)
                is PaymentConfirmation.Item.Detail.InvoicePayment -> getInvoiceTitle(detail)
                is PaymentConfirmation.Item.Detail.ConvenienceFee -> getConvenienceFeeTitle()
                is PaymentConfirmation.Item.Detail.ReconnectFee -> getReconnectFeeTitle()
            }

            // Every detail kind shows its amount the same way, whatever title it has.
            binding.amountValue.text = UtilCurrency.formatCurrency(detail.amount)
        }

        private fun getAccountTitle(accountPayment: PaymentConfirmation.Item.Detail.AccountPayment) =
            itemView.context.getString(
                R.string.payment_confirmation_account_item,
                accountPayment.service,
                accountPayment.accountNumber
            )

        /**
         * The invoice number is turned into a string before it fills the placeholder.
         */
        private fun getInvoiceTitle(invoicePayment: PaymentConfirmation.Item.Detail.InvoicePayment) =
            itemView.context.getString(
                R.string.payment_confirmation_invoice_item,
                invoicePayment.accountNumber,
                invoicePayment.invoiceNumber.toString()
            )

        private fun getConvenienceFeeTitle() = itemView.context.getString(R.string.payment_confirmation_convenience_item)

        private fun getReconnectFeeTitle() = itemView.context.getString(R.string.payment_confirmation_reconnect_item)
    }

    class Actions(private val binding: PaymentConfirmationActionsItemBinding): PaymentConfirmationViewHolder(binding.root) {

        /**
         * Each bind replaces any earlier listener on the done button; the row shows no item data.
         */
        fun bindData(onDoneClickedListener: View.OnClickListener) {
            binding.doneButton.setOnClickListener(onDoneClickedListener)
        }
    }
}

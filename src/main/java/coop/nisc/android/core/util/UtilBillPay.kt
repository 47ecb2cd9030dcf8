/*
 * Builds the due-date and payment messages shown for bill pay and answers payment questions over
 * accounts and miscellaneous-receivable customers. Amounts and dates come from UtilAccount, texts
 * from string resources filled by UtilString.replaceTokensInText, and every date prints through
 * the one shared server date format. getNonPrepaidDueMessage falls back to getNextDueDateText when
 * no specific message applies.
 */
package coop.nisc.android.core.util

import android.content.Context

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.utility.CoopConfiguration

import java.math.BigDecimal
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

class UtilBillPay {

    companion object {
        val DATE_FORMAT: DateFormat = UtilDate.getServerDateFormatInstance()

        fun getAutoPayMessage(bankDraftTimeStamp: Long, totalAmountDue: BigDecimal, context: Context): String {
            // The epoch-millisecond timestamp prints as the auto-pay date; a positive amount due
            // picks the next-payment wording, while zero or a credit picks the last-payment
            // wording.
            val paymentDate = DATE_FORMAT.format(bankDraftTimeStamp)

            return if (totalAmountDue.compareTo(BigDecimal.ZERO) > 0) {
                UtilString.replaceTokensInText(
                    context.getString(R.string.bill_pay_next_auto_pay_date),
                    paymentDate
                )
            } else {
                UtilString.replaceTokensInText(
                    context.getString(R.string.bill_pay_last_auto_pay_date),
                    paymentDate
                )
            }
        }

        fun getNonPrepaidDueMessage(
            hasCurrentAmtPastDue: Boolean,
            hasPastDueAmt: Boolean,
            shouldShowAsPastDue: Boolean,
            earliestDueDate: Date?,
            pastDueAmt: BigDecimal,
            totalAmtDue: BigDecimal,
            context: Context
        ): String {
            var dueMessage: String

            // Either flag enters the invoice branch; with neither, only the due date and total
            // decide the text.
            if (hasCurrentAmtPastDue || hasPastDueAmt) {
                //Active Invoice/Bill on account
                val today = Calendar.getInstance().time
                dueMessage =
                    if (hasCurrentAmtPastDue) {
                        // Checked in order, first match wins: a due date already passed; a nonzero
                        // past-due amount flagged to show as past due with a future date; any
                        // future date; a positive past-due amount; otherwise due upon receipt when
                        // no date exists, else amount past due. A date equal to the captured
                        // moment is neither before nor after it and falls to the later cases.
                        if (earliestDueDate != null && earliestDueDate.before(today)) {
                            // Current account balance past due
                            UtilString.replaceTokensInText(
                                context.getString(R.string.bill_pay_text_current_past_due),
                                DATE_FORMAT.format(earliestDueDate)
                            )
                        } else if (pastDueAmt.compareTo(BigDecimal.ZERO) != 0 && shouldShowAsPastDue &&
                            earliestDueDate != null && earliestDueDate.after(today)) {
                            // Future Current account amount will be past due
                            UtilString.replaceTokensInText(
                                context.getString(R.string.bill_pay_text_past_due_in_future),
                                UtilCurrency.formatCurrency(pastDueAmt), DATE_FORMAT.format(earliestDueDate)
                            )
                        } else if (earliestDueDate != null && earliestDueDate.after(Calendar.getInstance().time)) {
                            // Future account Invoice with amount due
                            UtilString.replaceTokensInText(
                                context.getString(R.string.bill_pay_text_current_due_in_future),
                                DATE_FORMAT.format(earliestDueDate)
                            )
                        } else if (pastDueAmt.signum() > 0) {
                            // Due date has passed and past due amount is due now
                            context.getString(
                                R.string.bill_pay_text_includes_past_due,
                                UtilCurrency.formatCurrency(pastDueAmt)
                            )
                        } else {
                            if (earliestDueDate == null) {
                                context.getString(R.string.bill_pay_text_due_upon_receipt)
                            } else {
                                context.getString(R.string.bill_pay_text_amount_past_due)
                            }
                        }
                    } else {
                        ""
                    }

                // The message reaches here empty when hasCurrentAmtPastDue was false; then a
                // positive total shows the next due date text, otherwise no balance due.
                if (UtilString.isNullOrEmpty(dueMessage)) {
                    dueMessage = if (totalAmtDue.compareTo(BigDecimal.ZERO) > 0) {
                        // An amount is due, show the next due date
                        getNextDueDateText(earliestDueDate, context)
                    } else {
                        // Account has no amount due
                        context.getString(R.string.bill_pay_text_no_balance_due)
                    }
                }

            } else if (earliestDueDate == null){
                //No current charges for account
                if (totalAmtDue.compareTo(BigDecimal.ZERO) <= 0){
                    // With no due date, nothing owed reads as paid, and a positive total reads as
                    // due upon receipt below.
                    dueMessage = context.getString(
                        R.string.bill_pay_label_paid_no_balance_due
                    )
                } else {
                    dueMessage =
                        context.getString(R.string.bill_pay_text_due_upon_receipt)
                }
            } else  {
                //Active account with future balance
                dueMessage = getNextDueDateText(earliestDueDate, context)
            }
            return dueMessage
        }

        /**
         * Returns the next due date text, with the days left until it or the days since it passed.
         */
        fun getNextDueDateText(dueDate: Date?, context: Context): String {
            if (dueDate == null) return context.getString(R.string.bill_pay_text_no_current_billing)

            // Measured from the end of the due date's day rather than its exact time; the negated
            // day difference from now is the count the branches below test.
            val todayInMillis = UtilDate.getDayEnd(dueDate.time).time
            val todayDate = Date()
            val daysBillIsPastDue = -UtilDate.getUnitDiff(todayInMillis, todayDate, Calendar.DAY_OF_YEAR)

            val dueDateText: String
            // A count of zero or more takes the due-on wording: 0 appends today, 1 tomorrow, and 5
            // appends 5, a space and the quantity string for 5, all inside parentheses closed by
            // ").".
            if(daysBillIsPastDue >= 0) {
                dueDateText = UtilString.replaceTokensInText(
                    context.getString(R.string.bill_pay_text_next_bill_due_on),
                    DATE_FORMAT.format(dueDate)
                )

                val sb = StringBuilder()
                sb.append(dueDateText)
                sb.append(" ")
                sb.append('(')
                    if (daysBillIsPastDue == 0L) {
                        sb.append(context.getString(R.string.bill_pay_text_today))
                    } else if (daysBillIsPastDue == 1L) {
                        sb.append(context.getString(R.string.bill_pay_text_tomorrow))
                    } else {
                        sb.append(daysBillIsPastDue)
                            .append(" ")
                            .append(
                                context.resources.getQuantityString(
                                    R.plurals.bill_pay_text_day,
                                    daysBillIsPastDue.toInt()
                                )
                            )
                    }
                sb.append(").")
                return sb.toString()
            } else {
                 // A negative count is flipped to its magnitude for both the number and the plural
                 // choice, so -3 fills the was-due template with the date, "3" and the quantity
                 // string for 3.
                 return UtilString.replaceTokensInText(
                    context.getString(R.string.bill_pay_text_next_bill_was_due_on),
                    DATE_FORMAT.format(dueDate),
                    (daysBillIsPastDue * -1).toString(),
                    context.resources.getQuantityString(
                        R.plurals.bill_pay_text_day,
                        (daysBillIsPastDue * -1).toInt()
                    )
                )
            }
        }

        fun getPastDueMessage(accounts: ArrayList<Account>, customers: ArrayList<Customer>?, context: Context) : String {
            val earliestPastDueDate = UtilAccount.calculateEarliestDueDate(accounts, customers)
            val pastDueTotal = UtilAccount.calculateTotalPastDue(accounts, customers)
            // BigDecimal.compareTo returns only -1, 0 or 1, so this tests for a positive past-due
            // total, which wins over the earliest due date; with neither, the result is an empty
            // string.
            return if(pastDueTotal.compareTo(BigDecimal.ZERO) == 1) {
                UtilString.replaceTokensInText(context.getString(R.string.bill_pay_text_past_due_in_future),
                    UtilCurrency.formatCurrency(pastDueTotal))
            } else if(earliestPastDueDate != null) {
                UtilString.replaceTokensInText(
                    context.getString(R.string.bill_pay_text_current_due_in_past),
                    DATE_FORMAT.format(earliestPastDueDate))
            } else {
                ""
            }
        }

        fun getNumberOfActiveInvoices(customers: List<Customer>?): Int{
            // A null customer list counts as zero invoices without consulting UtilAccount.
            return if(customers == null) {
                0
            } else {
                UtilAccount.getInvoices(customers, true).size
            }
        }

        fun allowPayment(accounts: List<Account>, customers: List<Customer>): Boolean {
            val hasAmountDue = UtilAccount.calculateTotalAmountDue(accounts, customers).compareTo(BigDecimal.ZERO) > 0
            // Payment is allowed whenever anything is owed, and also for exactly one account that
            // is not prepaid even with nothing due; two prepaid accounts owing zero are refused.
            val isSingleNonPrepaid = accounts.size == 1 && !UtilAccount.isAccountPrepaid(accounts.first())
            return hasAmountDue || isSingleNonPrepaid
        }

        fun getContactTrackingReasonForAutoPay(coopConfiguration: CoopConfiguration?): String{
            var contactTrackingReasonForAutoPay = ""
                if(coopConfiguration != null) {
                    // CIS is checked before SIS, so a configuration listing both uses the power
                    // reason; missing settings, a missing reason or neither system leaves an empty
                    // string.
                    if (coopConfiguration.availableSystems.contains("CIS")) {
                        contactTrackingReasonForAutoPay =
                            coopConfiguration.settings?.updateMyAutoPayAccountsContactTrackingReasonForPower
                                ?: ""
                    } else if (coopConfiguration.availableSystems.contains("SIS")) {
                        contactTrackingReasonForAutoPay =
                            coopConfiguration.settings?.updateMyAutoPayAccountsContactTrackingReasonForCommunication
                                ?: ""
                    }
                }
            return contactTrackingReasonForAutoPay
        }

        fun isPostPaid(customers: List<Customer>, accounts: List<Account>): Boolean{
            var postPaid = false

            // return@forEachIndexed ends only the current iteration, so the loop still visits
            // every account; the flag only ever goes from false to true, so the result is
            // unchanged.
            accounts.forEachIndexed { _, account ->
                if(!UtilAccount.isAccountPrepaid(account)){
                    postPaid = true
                    return@forEachIndexed
                }
            }

            // Only when no account is postpaid, including an empty account list, does the invoice
            // total decide; ZERO.compareTo(amount) == -1 means the amount is above zero.
            if(!postPaid){
                val amountDue = UtilAccount.getTotalDueForInvoices(customers)
                if(BigDecimal.ZERO.compareTo(amountDue) == -1) postPaid = true
            }

            return postPaid
        }

        fun shouldShowAsPastDue(accounts: List<Account?>?, customers: List<Customer>?): Boolean{
            // Null accounts are skipped by the safe call, and the return inside this inline
            // forEach exits the whole method at the first account flagged past due; otherwise
            // invoices decide.
            if(!accounts.isNullOrEmpty()){
                accounts.forEach{ account ->
                    if(account?.shouldShowAsPastDue() == true){
                        return true
                    }
                }
            }
            return UtilAccount.hasCurrentInvoiceAmountPastDue(customers)
        }
    }
}

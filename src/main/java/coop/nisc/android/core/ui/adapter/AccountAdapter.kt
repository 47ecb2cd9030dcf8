/*
 * Builds the rows of a grouped account list: header rows show a group title, and data rows show an
 * Account's description, address, amount due or credit, due date, a red message line and a panel
 * of status tags. getDataView inflates a row or reuses a recycled one, caches its child views in a
 * ViewHolder kept as the view's tag, and then fills them according to the constructor flags.
 * Because rows are recycled, hideDueAmounts stores the guideline position in the holder, and the
 * next row that shows amounts restores it. setTags clears and refills the TagPanel for each row,
 * naming each tag with one of the integer ids in the companion object.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.bill.ClassCode
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.widget.GroupedListAdapter
import coop.nisc.android.core.ui.widget.TagPanel
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilBillPay
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilMath
import coop.nisc.android.core.util.UtilString

/**
 * Adapter for showing a list of `Account` objects while adding headings for each group of accounts
 */
open class AccountAdapter
/**
 * Create a new instance of an account adapter
 *
 * @param context The context for this adapter
 * @param paymentExtensions A list of `PaymentExtension` objects with which an account's
 * installment plan/payment extension can be matched to display the
 * correct tag for that account
 * @param showDueAmounts True if amount due should be displayed
 * @param showPaymentExtensions True if a tag will be displayed indicating that there is an
 * existing installment plan/payment extension for this account
 * @param overrideAccountMessage True if the message under the account number and due date
 * should be populated with a custom message instead of the default account message
 */
@JvmOverloads constructor(
        context: Context?, private val coopSettings: CoopSettings,
        private val paymentExtensions: List<PaymentExtension> = emptyList(), private val showDueAmounts: Boolean = true,
        private val showPaymentExtensions: Boolean = false,
        private val overrideAccountMessage: Boolean = false,
        val showOnlyAccountNumberAndAddress: Boolean = false,
        private val showTags: Boolean = true,
        private val rollUpAccounts: Boolean = false,
        private val showAccountMessage: Boolean = true) : GroupedListAdapter(context) {
    // One formatter per adapter instance, used for every due date and past-due date written into a
    // row.
    private val DATE_FORMAT = UtilDate.getDefaultDateInstance()

    // Inflates account_separator_view only when no view is given to recycle. A recycled
    // convertView must already carry a HeaderViewHolder tag, or the cast below throws.
    override fun getHeaderView(header: String, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: HeaderViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.account_separator_view, parent, false)
            holder = HeaderViewHolder(view)
            view.setTag(holder)
        } else {
            view = convertView
            holder = convertView.tag as HeaderViewHolder
        }
        holder.title.text = header
        return view
    }

    // Fills one account row. Every value comes from the Account passed as data, and the
    // constructor flags choose which parts are shown.
    override fun getDataView(data: Any, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        // Save reference to views for recycling
        if (convertView == null || convertView.tag !is ViewHolder) {
            // The tag check also rejects a recycled view whose tag is not a ViewHolder, such as a
            // header row, so a fresh billing row is inflated in its place.
            view = LayoutInflater.from(context).inflate(R.layout.account_item_billing, parent, false)
            holder = ViewHolder(view)
            view.setTag(holder)
        } else {  // if not null, recycle the view
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        // Updating the enabled state to support enabled and disabled items in this list.
        if (convertView != null && !convertView.isEnabled) {
            view.isEnabled = false
        }

        val context = getContext()
        // data must be an Account; any other item makes this cast throw.
        val account = data as Account
        val summary = account.summary
        val detail = account.detail

        // Compact mode shows only the account-number string and the address. hideDueAmounts also
        // hides the message line, and in this mode neither the account message nor the tags are
        // set.
        if (showOnlyAccountNumberAndAddress) {
            holder.description.text = context.getString(R.string.doc_vault_account, account.summary.id.acctNbr.toString())

            setAddressText(account, holder)
            hideDueAmounts(holder)
        } else {
            holder.description.text = getDescription(account)

            // Prepaid accounts go to hideDueAmounts even when showDueAmounts is true.
            if (showDueAmounts && !UtilAccount.isAccountPrepaid(account)) {
                // Undoes hideDueAmounts for a recycled row. Clearing the stored percent lets the
                // next hide record the layout's value afresh.
                holder.percentBeforeHiding?.let { holder.center.setGuidelinePercent(it) }
                holder.percentBeforeHiding = null
                holder.amountDue.visibility = View.VISIBLE
                holder.amountDueLbl.visibility = View.VISIBLE

                val totalAmtDue = summary.totalAmtDue
                // The past-due part of the balance comes from UtilAccount, not from a field, and
                // is used below for the label choice and the past-due message.
                val totalPastDue = UtilAccount.calculateTotalPastDue(account)
                val totalDueDate = summary.totalDueTimestamp
                val pastDueDate = detail.pastDueTimestamp

                // Past-due branch: the total amount is always written, and its colour is red.
                if (account.shouldShowAsPastDue()) {
                    holder.amountDue.text = UtilCurrency.formatCurrency(totalAmtDue)
                    holder.amountDue.setTextColor(ContextCompat.getColor(context, R.color.red))

                    // The due date has already passed. The date is shown in red and the label
                    // depends on how much of the total is past due.
                    if (totalDueDate != null && UtilDate.isInPast(totalDueDate)) {
                        holder.dueDate.visibility = View.VISIBLE
                        holder.dueDateLabel.visibility = View.VISIBLE
                        holder.dueDate.setTextColor(ContextCompat.getColor(context, R.color.red))
                        holder.dueDate.text = DATE_FORMAT.format(totalDueDate)

                        // Example: total 50.00 and past due 50.00 compare equal, so the label is
                        // "Past Due". With past due 20.00 of a 50.00 total, the label is "Total
                        // Due".
                        if (totalPastDue.compareTo(totalAmtDue) == 0) {//if the account's entire balance is due, just show "Past Due"
                            holder.amountDueLbl.text = context.getString(R.string.bill_pay_label_past_due)
                        } else {
                            holder.amountDueLbl.text = context.getString(R.string.bill_pay_label_total_due)
                        }
                    } else if (account.shouldShowAsPastDue()) {
                        holder.amountDue.text = UtilCurrency.formatCurrency(totalAmtDue)
                        holder.amountDueLbl.text = context.getString(R.string.bill_pay_label_total_due)

                        if (totalDueDate != null) {
                            holder.dueDate.text = DATE_FORMAT.format(totalDueDate)
                            holder.dueDateLabel.visibility = View.VISIBLE
                            holder.dueDate.visibility = View.VISIBLE
                        } else if (UtilMath.isGreaterThanZero(totalAmtDue) || UtilMath.isGreaterThanZero(totalPastDue)) {//show due upon receipt
                            holder.dueDate.text = context.getString(R.string.bill_pay_label_due_date_upon_receipt)
                            holder.dueDateLabel.visibility = View.VISIBLE
                            holder.dueDate.visibility = View.VISIBLE
                        }

                        // Builds "<past-due amount> is past due as of <date>" in red. A non-empty
                        // generic account message written further down replaces this text.
                        if (pastDueDate != null && showAccountMessage) {
                            holder.message.visibility = View.VISIBLE
                            holder.message.text = UtilCurrency.formatCurrency(totalPastDue) + " " + context.getString(R.string.account_text_is_past_due_as_of) + " " + DATE_FORMAT.format(pastDueDate)
                            holder.message.setTextColor(ContextCompat.getColor(context, R.color.red))
                        }
                    }
                } else {//Account is not past due even if it has amount due
                    // A negative accountBalance is a credit. It is shown as the balance itself
                    // (for example -25.00) under the credit label, not as the amount due.
                    if (UtilMath.isLessThanZero(summary.accountBalance)) {//The account has a credit balance
                        holder.amountDue.text = UtilCurrency.formatCurrency(summary.accountBalance)
                        holder.amountDueLbl.text = context.getString(R.string.bill_pay_label_total_credit)

                        if (totalDueDate != null) {
                            holder.dueDateLabel.visibility = View.VISIBLE
                            holder.dueDate.visibility = View.VISIBLE
                            holder.dueDate.text = DATE_FORMAT.format(totalDueDate)
                        }
                    } else {//account has no credit
                        holder.amountDue.text = UtilCurrency.formatCurrency(totalAmtDue)
                        holder.amountDueLbl.text = context.getString(R.string.bill_pay_label_total_due)
                    }

                    // The colour is reset to black because a recycled row may still have the red
                    // set by the past-due branch. The message is hidden here and may be filled
                    // again further down.
                    if (totalDueDate != null && UtilMath.isGreaterThanZero(totalAmtDue)) {//show due date for non past due accounts with amount due
                        holder.dueDate.text = DATE_FORMAT.format(totalDueDate)
                        holder.dueDate.setTextColor(Color.BLACK)
                        holder.message.visibility = View.GONE
                    } else if (UtilMath.isGreaterThanZero(totalAmtDue)) {//show due upon receipt if there is amount due and no due date
                        holder.dueDate.text = context.getString(R.string.bill_pay_label_due_date_upon_receipt)
                        holder.dueDateLabel.visibility = View.VISIBLE
                        holder.dueDate.visibility = View.VISIBLE
                        holder.message.visibility = View.GONE
                    } else {//if there is no amount due or due date, don't show either
                        holder.message.visibility = View.GONE
                        holder.dueDate.visibility = View.GONE
                        holder.dueDateLabel.visibility = View.GONE
                    }
                }
            } else {
                hideDueAmounts(holder)
            }

            // The generic message always wins over the past-due text when it is non-empty. When
            // overrideAccountMessage is set, this block is skipped and the message line is left as
            // the branches above set it.
            if (!overrideAccountMessage && showAccountMessage) {
                val message = getGenericMessage(account)
                if (message.length > 0) {
                    holder.message.visibility = View.VISIBLE
                    holder.message.text = message
                    holder.message.setTextColor(ContextCompat.getColor(context, R.color.red))
                } else {//No account message, check for auto pay message
                    // The auto-pay note is considered only when there is no account message. The
                    // check is made on a one-element list holding just this account.
                    if (UtilAccount.singleAccountWithAutoPay(arrayListOf(account))) {
                        val nextWithdrawal = account.summary.bankDraftTimestamp
                        val nextWithdrawalAmount = account.summary.totalAmtDue
                        // A bankDraftTimestamp of zero or less means no withdrawal time is known,
                        // so no auto-pay note is written. TELECOM accounts never get the note.
                        if (nextWithdrawal > 0 && account.summary.id.systemOfRecord != SystemOfRecord.TELECOM) {
                            holder.message.visibility = View.VISIBLE
                            holder.message.text = UtilBillPay.getAutoPayMessage(nextWithdrawal, nextWithdrawalAmount, context)
                        }
                    }
                }
            }
            setAddressText(account, holder)
            // agreementStatus is narrowed to Int because setTags compares it against plain integer
            // values.
            setTags(account, summary.agreementStatus.toInt(), holder.tagPanel, parent)

            //Add an offset from the panel so it doesn't touch the bottom
            if (holder.message.visibility == View.GONE && holder.tagPanel.childCount > 0) {
                // Bottom padding is added only when the tag panel is the last visible item in the
                // row. Otherwise the padding is reset to zero, because a recycled row may carry
                // padding from its last use.
                holder.tagPanel.setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.tag_panel_bottom_padding))
            } else {
                holder.tagPanel.setPadding(0, 0, 0, 0)
            }
        }


        return view
    }

    // An empty address string hides the address view, so a recycled row does not show the previous
    // account's address.
    private fun setAddressText(account: Account, holder: ViewHolder) {
        val addressText = UtilAccount.buildAllAddresses(account, coopSettings)
        if (addressText.length == 0) {
            holder.serviceAddress.visibility = View.GONE
        } else {
            holder.serviceAddress.visibility = View.VISIBLE
            holder.serviceAddress.text = addressText
        }
    }

    // Moving the guideline to 100% gives the description column the full width when the amount
    // column is hidden; the place it had is kept for a recycled row that shows them again.
    protected fun hideDueAmounts(holder: ViewHolder) {
        // The Elvis keeps the first saved value, so hiding twice in a row keeps the real position.
        // Example: guidePercent 0.6 is saved, the guideline moves to 1.0, and a second hide still
        // keeps 0.6 rather than 1.0.
        holder.percentBeforeHiding = holder.percentBeforeHiding ?: (holder.center.layoutParams as ConstraintLayout.LayoutParams).guidePercent
        holder.center.setGuidelinePercent(1f)
        holder.message.visibility = View.GONE
        holder.dueDate.visibility = View.GONE
        holder.dueDateLabel.visibility = View.GONE
        holder.amountDue.visibility = View.GONE
        holder.amountDueLbl.visibility = View.GONE
    }

    /**
     * Adds tags for the bill class, agreement status, and any payment extensions to the panel for a particular account.
     * Override this method if you want to use custom `TagPanel.Tag` objects rather than just the default tags
     * @param account The account for which tags should be added
     * @param status The agreement status of this account
     * @param tagPanel The `TagPanel` to which the tags should be added
     * @param parent The parent view responsible for maintaining the layout
     */
    protected open fun setTags(account: Account, status: Int, tagPanel: TagPanel, parent: ViewGroup) {
        // The return comes before clearTags, so with showTags false the panel keeps whatever tags
        // the recycled row had.
        if (!showTags) {
            return
        }

        val consClassCd = account.summary.consClassCd

        // The panel is sized from the parent before clearing, and clearing stops a recycled row's
        // tags from piling up. Tags are then added in a fixed order: past due, uncollectible, auto
        // pay, bill class, agreement status and payment extension.
        tagPanel.setWidthFromParent(parent)
        tagPanel.clearTags()

        if (account.shouldShowAsPastDue()) {
            addTag(R.string.account_tag_past_due, ContextCompat.getColor(getContext(), R.color.chip_red), PAST_DUE_TAG, tagPanel)
        }

        if (account.summary.isUncollectible) {
            addTag(R.string.account_tag_uncollectible, ContextCompat.getColor(getContext(), R.color.chip_gray), UNCOLLECTIBLE_TAG, tagPanel)
        }

        if (account.summary.recurringPaymentMethod != null && !account.summary.isRecurringPaymentMethodCanceled()){
            // A positive draft timestamp gets the plain auto-bill-pay tag. An active recurring
            // method with no draft time yet gets the pending tag.
            if (account.summary.bankDraftTimestamp > 0){
                addTag(R.string.account_tag_auto_bill_pay, ContextCompat.getColor(getContext(), R.color.chip_gray), AUTO_BILL_PAY_TAG, tagPanel)
            }
            else {
                addTag(R.string.account_tag_auto_bill_pay_pending, ContextCompat.getColor(getContext(), R.color.chip_gray), AUTO_BILL_PAY_PENDING_TAG, tagPanel)
            }
        }

        //Add bill class tag
        if (ClassCode.PREPAID.classCode == consClassCd) {
            // Only one class tag is added, since the three class codes are tried as an else-if
            // chain. Any other class code adds none.
            addTag(R.string.account_tag_prepaid, ContextCompat.getColor(getContext(), R.color.chip_gray), PREPAID_TAG, tagPanel)
        } else if (ClassCode.ANNUAL_SEASONAL.classCode == consClassCd) {
            addTag(R.string.account_tag_annual_seasonal, ContextCompat.getColor(getContext(), R.color.chip_gray), ANNUAL_SEASONAL_TAG, tagPanel)
        } else if (ClassCode.BUDGET.classCode == consClassCd) {
            addTag(R.string.account_tag_budget, ContextCompat.getColor(getContext(), R.color.chip_gray), BUDGET_TAG, tagPanel)
        }

        //Add agreement status tag
        if (status == 7) {
            // Only the listed status values get a tag: 7, 18, or anything above 18. Every other
            // value adds no agreement tag.
            addTag(R.string.account_tag_pending_connect, ContextCompat.getColor(getContext(), R.color.chip_gray), PENDING_CONNECT_TAG, tagPanel)
        } else if (status == 18) {
            // For status 18, DNP accounts and prepaid accounts are tagged disconnected. All other
            // accounts are tagged pending disconnect.
            if (!account.summary.isDnp && !UtilAccount.isAccountPrepaid(account)) {
                addTag(R.string.account_tag_pending_disconnect, ContextCompat.getColor(getContext(), R.color.chip_gray), PENDING_DISCONNECT_TAG, tagPanel)
            } else {
                addTag(R.string.account_tag_disconnected, ContextCompat.getColor(getContext(), R.color.chip_gray), DISCONNECTED_TAG, tagPanel)
            }
        } else if (status == 18) {
            if (!account.summary.isDnp && !UtilAccount.isAccountPrepaid(account)) {
                addTag(R.string.account_tag_pending_disconnect, ContextCompat.getColor(getContext(), R.color.chip_gray), PENDING_DISCONNECT_TAG, tagPanel)
            } else {
                addTag(R.string.account_tag_disconnected, ContextCompat.getColor(getContext(), R.color.chip_gray), DISCONNECTED_TAG, tagPanel)
            }
        } else if (status > 18) {
            // Any status above 18 gets the inactive tag.
            addTag(R.string.account_tag_inactive, ContextCompat.getColor(getContext(), R.color.chip_gray), INACTIVE_TAG, tagPanel)
        }

        // The extension is looked up even when showPaymentExtensions is false, but a tag is added
        // only when the flag is set.
        val paymentExtension = UtilAccount.getPaymentExtensionForAccount(account, paymentExtensions)
        if (paymentExtension != null && showPaymentExtensions) {
            // Only an installment whose typeService matches the account's provider, ignoring case,
            // leads to a tag. If none matches, no extension tag is added.
            val extension = paymentExtension.installments.firstOrNull { it.typeService.equals(account.summary.id.provider, ignoreCase = true) }
            if (extension != null) {
                // The label depends on whether the extension is delinquent. Both labels are added
                // with the same tag id.
                if (paymentExtension.isDelinquent) {
                    addTag(R.string.account_tag_payment_extension_delinquent_extension, ContextCompat.getColor(getContext(), R.color.chip_gray), PAYMENT_EXTENSION_DELINQUENT_TAG, tagPanel)
                } else {
                    addTag(R.string.account_tag_payment_extension_payment_extension, ContextCompat.getColor(getContext(), R.color.chip_gray), PAYMENT_EXTENSION_DELINQUENT_TAG, tagPanel)
                }
            }
        }
    }

    // Resolves the string resource with the adapter's context and wraps it with its colour and
    // integer id. Subclasses that override setTags can reuse this helper.
    protected fun addTag(label: Int, color: Int, tag: Int, tagPanel: TagPanel) {
        tagPanel.addTag(TagPanel.Tag(getContext().getString(label), color, tag))
    }

    // Matches extensions by comparing their account number with this account's number as a string.
    // A null account or a null list gives an empty list, never null.
    private fun getPaymentExtensionsForAccount(account: Account?, all: List<PaymentExtension>?): List<PaymentExtension> {
        val matching = java.util.ArrayList<PaymentExtension>()
        if (account != null && all != null) {
            for (extension in all) {
                if (UtilString.equals(extension.accountNumber, account.summary.id.acctNbr.toString())) {
                    matching.add(extension)
                }
            }
        }
        return matching
    }

    // Open so subclasses can change the row title. Roll-up mode formats acctNbr into the
    // payment_extension_account_label string; otherwise UtilAccount builds the account number
    // text.
    open fun getDescription(account: Account): String {
        val accountDescription: String

        if (rollUpAccounts) {
            accountDescription = context.getString(R.string.payment_extension_account_label,
                account.summary.id.acctNbr)
        } else {
            accountDescription = UtilAccount.buildAccountNumber(account)
        }

        return accountDescription
    }

    // Delegates to UtilAccount.buildAccountMessage. getDataView treats an empty result as "no
    // message".
    fun getGenericMessage(account: Account): String {
        return UtilAccount.buildAccountMessage(account)
    }

    // T is erased, so the cast to T? is not checked at runtime. A mismatched item usually surfaces
    // where the caller uses the value as T, not in this catch.
    fun <T> getItemOrNull(position: Int): T? {
        return try {
            super.getItem(position) as T?
        } catch (e: ClassCastException) { // not our item
            null
        }
    }

    // Holds the child views of one account_item_billing row, looked up once when the row is
    // inflated and reused each time the row is recycled.
    protected class ViewHolder(private val view: View) {
        var description: TextView
        var amountDueLbl: TextView
        var amountDue: TextView
        var dueDate: TextView
        var tagPanel: TagPanel
        var serviceAddress: TextView
        val message: TextView
        val dueDateLabel: TextView
        val center: Guideline
        /**
         * Non-null only while amounts are hidden. It holds the guideline percent to restore when
         * the row shows amounts again.
         */
        var percentBeforeHiding: Float? = null
        val accountItemCont: ViewGroup

        init {
            description = view.findViewById<TextView>(R.id.description)
            amountDueLbl = view.findViewById<TextView>(R.id.balance_label)
            amountDue = view.findViewById<TextView>(R.id.amount_due)
            dueDate = view.findViewById<TextView>(R.id.due_date)
            tagPanel = view.findViewById<TagPanel>(R.id.tag_panel)
            serviceAddress = view.findViewById<TextView>(R.id.service_address)
            message = view.findViewById<TextView>(R.id.message)
            dueDateLabel = view.findViewById<TextView>(R.id.due_date_label)
            center = view.findViewById<Guideline>(R.id.center)
            accountItemCont = view.findViewById<ViewGroup>(R.id.account_item_cont)
        }
    }

    // Holds the title view of one account_separator_view header row, cached for recycling.
    class HeaderViewHolder(private val view: View) {
        var title: TextView

        init {
            title = view.findViewById<TextView>(R.id.title)
        }
    }

    // Integer ids given to TagPanel.Tag to identify each tag. The values run from 1 to 23 with 4
    // skipped, and this class uses only some of them; the rest are there for subclasses that
    // override setTags.
    companion object {
        @JvmField val PAST_DUE_TAG = 1
        @JvmField val AUTO_BILL_PAY_TAG = 2
        @JvmField val AUTO_BILL_PAY_PENDING_TAG = 3
        @JvmField val PREPAID_TAG = 5
        @JvmField val ANNUAL_SEASONAL_TAG = 6
        @JvmField val BUDGET_TAG = 7
        @JvmField val UNCOLLECTIBLE_TAG = 8
        @JvmField val PENDING_CONNECT_TAG = 9
        @JvmField val PENDING_DISCONNECT_TAG = 10
        @JvmField val DISCONNECTED_TAG = 11
        @JvmField val INACTIVE_TAG = 12
        @JvmField val PAYMENT_EXTENSION_CURRENT_TAG = 13
        @JvmField val PAYMENT_EXTENSION_DELINQUENT_TAG = 14
        @JvmField val PAYMENT_EXTENSION_ELIGIBLE_TAG = 15
        @JvmField val PAYMENT_EXTENSION_INELIGIBLE_TAG = 16
        @JvmField val ROUND_UP_ENROLLED_TAG = 17
        @JvmField val ROUND_UP_NOT_ENROLLED_TAG = 18
        @JvmField val ROUND_UP_NOT_ELIGIBLE_TAG = 19
        @JvmField val BUDGET_BILLING_ENROLLED_TAG = 20
        @JvmField val BUDGET_BILLING_NOT_ENROLLED_TAG = 21
        @JvmField val BUDGET_BILLING_NOT_ELIGIBLE_ENROLL_TAG = 22
        @JvmField val BUDGET_BILLING_NOT_ELIGIBLE_UNENROLL_TAG = 23
    }
}

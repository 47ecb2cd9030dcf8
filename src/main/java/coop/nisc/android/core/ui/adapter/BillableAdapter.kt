/*
 * Renders a mixed list of billable items, each either an accounts-receivable account or a
 * miscellaneous-receivable customer, optionally tied to an invoice or an account ID, as rows of
 * the billing item layout. getDataView looks at the Billable's type: accounts-receivable rows are
 * reset and handed to the AccountAdapter parent, and the miscellaneous-receivable path fills the
 * description, due amounts, service address and tags itself. Tag drawing for invoices lives in the
 * companion setTags so it can be called without an adapter instance, while the instance setTags
 * override only gates the parent's account tags behind showTags.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountType
import coop.nisc.android.core.pojo.location.Address
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.miscellaneousreceivable.Invoice
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.widget.TagPanel
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilString

/**
 * showDueAmounts and showPaymentExtensions are passed to AccountAdapter positionally in that
 * order, so swapping them here would swap their meaning in the parent.
 */
class BillableAdapter(
    context: Context,
    coopSettings: CoopSettings,
    paymentExtensions: ArrayList<PaymentExtension>,
    showPaymentExtensions: Boolean,
    val isEnabled: Boolean = true,
    val showDueAmounts: Boolean = true,
    val useCustomerDescription: Boolean = false,
    val showTags: Boolean = true,
    showOnlyAccountNumberAndAddress: Boolean = false,
    showAccountMessage: Boolean = false
) :
    AccountAdapter(
        context,
        coopSettings,
        paymentExtensions,
        showDueAmounts,
        showPaymentExtensions,
        showOnlyAccountNumberAndAddress = showOnlyAccountNumberAndAddress,
        showAccountMessage = showAccountMessage
    ) {

    companion object {
        /**
         * Rebuilds the tag panel from scratch for one invoice: it sizes the panel to the parent,
         * clears old tags, then adds a past-due and/or auto-pay tag; a null invoice yields no tags
         * and a hidden panel.
         */
        fun setTags(
            invoice: Invoice?,
            tagPanel: TagPanel,
            parent: ViewGroup,
            showPrepaid: Boolean
        ) {
            val context = parent.context
            tagPanel.setWidthFromParent(parent)
            tagPanel.clearTags()

            invoice?.also {
                // The past-due tag needs both an overdue invoice and showPrepaid true; getDataView
                // passes showDueAmounts here, so rows that hide due amounts also hide the past-due
                // tag.
                if (it.isPastDue() && showPrepaid) {
                    tagPanel.addTag(
                        TagPanel.Tag(
                            context.getString(R.string.account_tag_past_due),
                            ContextCompat.getColor(context, R.color.chip_red),
                            PAST_DUE_TAG
                        )
                    )
                }
            }

            if (invoice?.autoPayEnabled == true) {
                tagPanel.addTag(
                    TagPanel.Tag(
                        context.getString(R.string.account_tag_auto_bill_pay),
                        ContextCompat.getColor(context, R.color.chip_gray),
                        AUTO_BILL_PAY_TAG
                    )
                )
            }

            // Hides the panel when nothing was added after clearing, so an empty panel takes no
            // row space; otherwise it is made visible again, which matters for recycled views.
            if (tagPanel.childCount == 0) tagPanel.visibility = View.GONE
            else tagPanel.visibility = View.VISIBLE
        }
    }


    /**
     * Reuses the row view only when its tag holds this adapter's ViewHolder; any other convertView
     * is ignored and a fresh layout is inflated, with the holder stored back in the tag for the
     * next reuse.
     */
    override fun getDataView(data: Any, convertView: View?, parent: ViewGroup): View {
        var newConvertView = convertView
        val holder: ViewHolder
        val billable = data as Billable

        if (newConvertView != null && newConvertView.tag is ViewHolder) {
            holder = newConvertView.tag as ViewHolder
        } else {
            newConvertView =
                LayoutInflater.from(context).inflate(R.layout.account_item_billing, parent, false)
            holder = ViewHolder(newConvertView)
            newConvertView.tag = holder
        }

        newConvertView.isEnabled = isEnabled

        // Accounts-receivable rows reset colors and tag visibility left over from a
        // miscellaneous-receivable row before delegating, because the parent binds into the same
        // recycled view.
        if (AccountType.ACCOUNTS_RECEIVABLE == billable.type) {
            setToExpectedArViewStartState(holder)
            return super.getDataView(billable.accountsReceivableAccount, newConvertView, parent)
        }

        // Reading miscellaneousReceivableCustomer is safe only for miscellaneous-receivable
        // Billables; it is lateinit and only the MR constructors set it, so reaching here with
        // another type would throw.
        val csc = billable.miscellaneousReceivableCustomer
        val inv = billable.invoice
        val csa = csc.address
        val accountID = billable.miscellaneousReceivableAccountID

        // reset views that may still hold state from a reused view
        holder.message.visibility = View.GONE

        // Set up the view
        inv?.also { invoice ->
            val description = when (useCustomerDescription) {
                // useCustomerDescription picks the customer's address description over the
                // invoice's own description; either may be null or empty, which selects the
                // without-description string below.
                true -> csc.address.description
                false -> inv.description
            }

            if (UtilString.isNullOrEmpty(description)) {
                holder.description.text = context.getString(
                    R.string.bill_pay_label_miscellaneous_receivables_invoice_without_description,
                    invoice.accountId,
                    invoice.id
                )
            } else {
                holder.description.text = context.getString(
                    R.string.bill_pay_label_miscellaneous_receivables_invoice_with_description,
                    invoice.accountId,
                    invoice.id,
                    description
                )
            }
        } ?: run {
            // With no invoice, the label falls back to the account ID when one was given,
            // otherwise to the customer id; each branch adds the address description only when it
            // is non-empty.
            accountID?.also {
                holder.description.text = when {
                    !csc.address.description.isNullOrEmpty() -> {
                        context.getString(
                            R.string.bill_pay_label_miscellaneous_receivables_account_with_description,
                            it.toString(),
                            csc.address.description
                        )
                    }

                    else -> {
                        context.getString(
                            R.string.bill_pay_label_miscellaneous_receivables_account_without_description,
                            it.toString()
                        )
                    }
                }
            } ?: run {
                holder.description.text = when {
                    !csc.address.description.isNullOrEmpty() -> {
                        context.getString(
                            R.string.bill_pay_label_miscellaneous_receivables_account_with_description,
                            csc.id.toString(),
                            csc.address.description
                        )
                    }

                    else -> {
                        context.getString(
                            R.string.bill_pay_label_miscellaneous_receivables_account_without_description,
                            csc.id.toString()
                        )
                    }
                }
            }
        }

        // Due amounts appear only when enabled and an invoice exists; customer-only rows always
        // take the hideDueAmounts path.
        if (showDueAmounts && inv != null) {
            holder.amountDueLbl.visibility = View.VISIBLE
            holder.amountDue.visibility = View.VISIBLE
            holder.dueDateLabel.visibility = View.VISIBLE
            holder.dueDate.visibility = View.VISIBLE

            // Past-due invoices show balanceDue in red under the past-due label; otherwise
            // originalBalance is shown in black under the total-due label, so both colors are set
            // on each branch for recycled views.
            if (inv.isPastDue()) {
                holder.amountDueLbl.text = context.getString(R.string.bill_pay_label_past_due)
                holder.amountDue.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.dueDate.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.amountDue.text = UtilCurrency.formatCurrency(
                    inv.balanceDue
                )
            } else {
                holder.amountDueLbl.text = context.getString(R.string.bill_pay_label_total_due)
                holder.dueDate.setTextColor(Color.BLACK)
                holder.amountDue.setTextColor(Color.BLACK)
                holder.amountDue.text = UtilCurrency.formatCurrency(inv.originalBalance)
            }

            holder.dueDate.text = UtilDate.getDefaultDateInstance().format(inv.dueOn)
        } else {
            hideDueAmounts(holder)
        }

        // The service address always comes from the customer, even when an invoice is present.
        holder.serviceAddress.text = formatAddress(csa)

        // showDueAmounts is passed as showPrepaid, tying the past-due tag to the due-amount
        // setting.
        if (showTags) {
            setTags(inv, holder.tagPanel, parent, showDueAmounts)
        }

        return newConvertView
    }

    /**
     * Suppresses the parent's account tags when showTags is false, keeping accounts-receivable
     * rows consistent with the miscellaneous-receivable rows drawn here.
     */
    override fun setTags(account: Account, status: Int, tagPanel: TagPanel, parent: ViewGroup) {
        if (showTags) super.setTags(account, status, tagPanel, parent)
    }

    /**
     * Restores the colors and tag visibility that the miscellaneous-receivable branch may have
     * changed (red amounts, hidden tag panel) before the parent binds the row.
     */
    private fun setToExpectedArViewStartState(holder: ViewHolder) {
        // Set view back to a known state
        holder.amountDue.setTextColor(ContextCompat.getColor(context, R.color.medium_gray))
        holder.dueDate.setTextColor(Color.BLACK)
        holder.tagPanel.visibility = View.VISIBLE
    }

    /**
     * Builds a two- or three-line address; e.g. lineOne "12 Main St", blank lineTwo, city "Ames",
     * state "IA", zip "50010" gives "12 Main St\nAmes, IA 50010".
     */
    private fun formatAddress(address: Address): String {
        var addressString = address.lineOne + "\n"
        // lineTwo is read without a null check, so the Address is expected to supply a non-null
        // value.
        if (!address.lineTwo.isBlank()) {
            addressString += address.lineTwo + "\n"
        }
        return "$addressString${address.city}, ${address.state} ${address.zipCode}"
    }

    /**
     * Tagged union of row data: type records which constructor ran, and only the fields that
     * constructor sets may be read, since the unset lateinit one throws on access.
     */
    class Billable {
        val type: AccountType
        lateinit var accountsReceivableAccount: Account
        lateinit var miscellaneousReceivableCustomer: Customer
        var miscellaneousReceivableAccountID: String? = null
        var invoice: Invoice? = null

        constructor(accountsReceivableAccount: Account) {
            type = AccountType.ACCOUNTS_RECEIVABLE
            this.accountsReceivableAccount = accountsReceivableAccount
        }

        constructor(miscellaneousReceivableCustomer: Customer) {
            type = AccountType.MISCELLANEOUS_RECEIVABLE
            this.miscellaneousReceivableCustomer = miscellaneousReceivableCustomer
        }

        /**
         * Invoice rows set no account ID, so their label comes from the invoice's accountId and
         * id.
         */
        constructor(invoice: Invoice, miscellaneousReceivableCustomer: Customer) {
            type = AccountType.MISCELLANEOUS_RECEIVABLE
            this.miscellaneousReceivableCustomer = miscellaneousReceivableCustomer
            this.invoice = invoice
        }

        constructor(miscellaneousReceivableCustomer: Customer, miscellaneousReceivableAccountId: String) {
            type = AccountType.MISCELLANEOUS_RECEIVABLE
            this.miscellaneousReceivableCustomer = miscellaneousReceivableCustomer
            this.miscellaneousReceivableAccountID = miscellaneousReceivableAccountId
        }

        /**
         * Returns the name from whichever source matches the type, and an empty string for any
         * other AccountType.
         */
        fun getCustomerName(): String? {
            return when (type) {
                AccountType.ACCOUNTS_RECEIVABLE -> accountsReceivableAccount.detail.custName
                AccountType.MISCELLANEOUS_RECEIVABLE -> miscellaneousReceivableCustomer.displayName
                else -> ""
            }
        }
    }
}

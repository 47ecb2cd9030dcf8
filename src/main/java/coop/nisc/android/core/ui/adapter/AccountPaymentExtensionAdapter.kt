/*
 * Lists accounts for choosing a payment extension, reusing the account_item_billing row. The
 * amount-due, due-date and message views are hidden, and the layout guideline is pushed to the
 * right edge. A row is enabled when its account number is in eligibleAccounts or already has an
 * extension. setTags adds one chip that reports whether the extension is delinquent, current,
 * eligible or ineligible. The extension list and the showPaymentExtensions flag are also forwarded
 * to the base adapter.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.widget.TagPanel

class AccountPaymentExtensionAdapter(
    context: Context,
    private val coopSettings: CoopSettings,
    private val paymentExtensions: List<PaymentExtension>,
    private val showPaymentExtensions: Boolean,
    private val eligibleAccounts: List<String>
) : AccountAdapter(context, coopSettings, paymentExtensions, showPaymentExtensions = showPaymentExtensions) {

    override fun getDataView(
        data: Any,
        givenConvertView: View?, parent: ViewGroup
    ): View {
        val convertView: View
        val viewHolder: ViewHolder
        // A view is reused only when its tag already holds a ViewHolder. Otherwise a new row is
        // inflated and tagged.
        if (givenConvertView != null && givenConvertView.tag is ViewHolder) {
            viewHolder = ViewHolder(givenConvertView)
            convertView = givenConvertView
        } else {
            convertView = LayoutInflater.from(context)
                .inflate(R.layout.account_item_billing, parent, false)
            viewHolder = ViewHolder(convertView)
            convertView.tag = viewHolder
        }

        // These views are hidden on every bind, recycled rows included, so no amount-due state
        // carries over from an earlier account.
        viewHolder.amountDueLbl.visibility = View.GONE
        viewHolder.amountDue.visibility = View.GONE
        viewHolder.dueDate.visibility = View.GONE
        viewHolder.dueDateLabel.visibility = View.GONE
        viewHolder.message.visibility = View.GONE

        // Move the guideline to the end
        viewHolder.center.setGuidelinePercent(1f)
        //End of stuff for removing Amount Due

        // Grey-out/Disable accounts that are not eligible for payment extension
        val account = data as Account
        // The outer row and its container get the same state. For example, an account missing from
        // eligibleAccounts but holding an extension is still enabled.
        convertView.isEnabled = isEligible(account) || hasExtension(account)
        viewHolder.accountItemCont.isEnabled = isEligible(account) || hasExtension(account)

        return super.getDataView(data, convertView, parent)
    }

    override fun setTags(account: Account, status: Int, tagPanel: TagPanel, parent: ViewGroup) {
        tagPanel.setWidthFromParent(parent)
        tagPanel.clearTags()

        // Account numbers are compared as strings. If several extensions match, the first one in
        // list order decides the tag.
        val paymentExtension: PaymentExtension? = paymentExtensions.firstOrNull {
            it.accountNumber == account.summary.id.acctNbr.toString()
        }
        // An existing extension takes precedence over eligibility, so an account with an extension
        // is tagged delinquent or current, never eligible.
        if (paymentExtension != null) {
            if (paymentExtension.isDelinquent) {
                addTag(R.string.account_tag_payment_extension_delinquent, ContextCompat.getColor(context, R.color.chip_gray), PAYMENT_EXTENSION_DELINQUENT_TAG, tagPanel)
            } else {
                addTag(R.string.account_tag_payment_extension_current, ContextCompat.getColor(context, R.color.chip_gray), PAYMENT_EXTENSION_CURRENT_TAG, tagPanel)
            }
        } else if (isEligible(account)){
            addTag(R.string.account_tag_payment_extension_eligible, ContextCompat.getColor(context, R.color.chip_gray), PAYMENT_EXTENSION_ELIGIBLE_TAG, tagPanel)
        } else {
            addTag(R.string.account_tag_payment_extension_ineligible, ContextCompat.getColor(context, R.color.chip_gray), PAYMENT_EXTENSION_INELIGIBLE_TAG, tagPanel)
        }
        if (tagPanel.getTagCount() == 0) {
            tagPanel.visibility = View.GONE
        }
    }

    /**
     * Unlike hasExtension, this check is public. It is an exact string match on the account
     * number.
     */
    fun isEligible(account: Account): Boolean {
        return eligibleAccounts.contains(account.summary.id.acctNbr.toString())
    }

    private fun hasExtension(account: Account): Boolean {
        // Uses the same matching rule as setTags, so an account that is enabled here also gets a
        // delinquent or current chip.
        return paymentExtensions.any {
            it.accountNumber == account.summary.id.acctNbr.toString()
        }
    }

    override fun getDescription(account: Account): String {
        return context.getString(R.string.payment_extension_account_label, account.summary.id.acctNbr)
    }
}

/*
 * Lists accounts for budget billing enrollment, with each row's state driven by whether the
 * account number appears in three string lists: enrolled, eligible to enroll and eligible to
 * unenroll. getDataView reuses or inflates the account_item_billing row, enables it only when the
 * enrollment change that applies to its current state is allowed, then hands the view to the base
 * adapter. setTags marks each account as enrolled or not enrolled, and adds a red chip when that
 * change is not allowed. The base adapter receives an empty list as its third argument.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.widget.TagPanel

class AccountBudgetBillingAdapter(
    context: Context,
    private val coopSettings: CoopSettings,
    private val eligibleToEnrollAccounts: ArrayList<String>,
    private val eligibleToUnenrollAccounts: ArrayList<String>,
    private val enrolledAccounts: ArrayList<String>,
) : AccountAdapter(context, coopSettings, ArrayList()) {

    override fun getDataView(
        data: Any,
        givenConvertView: View?, parent: ViewGroup
    ): View {
        val convertView: View
        val viewHolder: ViewHolder
        // A view is reused only when its tag already holds a ViewHolder. Otherwise a new row is
        // inflated and its holder is stored in the tag so later binds can recognize it.
        if (givenConvertView != null && givenConvertView.tag is ViewHolder) {
            viewHolder = ViewHolder(givenConvertView)
            convertView = givenConvertView
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.account_item_billing, parent, false)
            viewHolder = ViewHolder(convertView)
            convertView.tag = viewHolder
        }

        // Grey-out/Disable accounts that are not eligible for given feature
        val account = data as Account
        // Enabled when the action available for the current state is allowed. For example, an
        // account in enrolledAccounts but not in eligibleToUnenrollAccounts is disabled, while an
        // unenrolled account found in eligibleToEnrollAccounts is enabled.
        if((isEnrolled(account) && eligibleToUnenroll(account)) ||
            (!isEnrolled(account) && eligibleToEnroll(account))) {

            viewHolder.accountItemCont.isEnabled = true
        } else {
            viewHolder.accountItemCont.isEnabled = false
        }

        // The prepared convertView is passed on, so the returned view is the base implementation's
        // result for this same row.
        return super.getDataView(data, convertView, parent)
    }

    override fun setTags(account: Account, status: Int, tagPanel: TagPanel, parent: ViewGroup) {
        tagPanel.setWidthFromParent(parent)
        // Clearing first stops a recycled panel from keeping chips left over from a previous
        // account.
        tagPanel.clearTags()

        // A gray enrolled or not-enrolled chip is always added, plus one red chip when the switch
        // in the other direction is not permitted.
        if (isEnrolled(account)) {
            addTag(R.string.account_tag_enrolled, ContextCompat.getColor(context, R.color.chip_gray), BUDGET_BILLING_ENROLLED_TAG, tagPanel)
            if (!eligibleToUnenroll(account))
                addTag(R.string.account_tag_budget_billing_not_eligible_unenroll, ContextCompat.getColor(context, R.color.chip_red), BUDGET_BILLING_NOT_ELIGIBLE_UNENROLL_TAG, tagPanel)
        } else {
            addTag(R.string.account_tag_not_enrolled, ContextCompat.getColor(context, R.color.chip_gray), BUDGET_BILLING_NOT_ENROLLED_TAG, tagPanel)
            if (!eligibleToEnroll(account))
                addTag(R.string.account_tag_budget_billing_not_eligible_enroll, ContextCompat.getColor(context, R.color.chip_red), BUDGET_BILLING_NOT_ELIGIBLE_ENROLL_TAG, tagPanel)
        }
    }

    /**
     * Matching is exact on acctNbr.toString(), so the list entries must use the same string form
     * as the account number.
     */
    private fun isEnrolled(account: Account): Boolean {
        return enrolledAccounts.contains(account.summary.id.acctNbr.toString())
    }

    private fun eligibleToEnroll(account: Account): Boolean{
        return eligibleToEnrollAccounts.contains(account.summary.id.acctNbr.toString())
    }

    private fun eligibleToUnenroll(account: Account): Boolean{
        return eligibleToUnenrollAccounts.contains(account.summary.id.acctNbr.toString())
    }

    override fun getDescription(account: Account): String {
        // Shows the account number through the payment_extension_account_label string.
        return context.getString(R.string.payment_extension_account_label, account.summary.id.acctNbr)
    }
}

/*
 * Lists accounts for round-up enrollment. An account counts as enrolled when it appears in
 * enrolledAccounts, and eligibility is decided by UtilAccount2.isEligibleForRoundUp using the
 * eligible class codes and the round-up settings. getDataView hides the amount-due fields, shows
 * an enrolled account's round-up message when there is one, moves the guideline to the right edge,
 * and then lets the base adapter finish the row. setTags gives each account one chip: enrolled,
 * not enrolled, or a red not-eligible chip.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.MessageType
import coop.nisc.android.core.pojo.bill.ClassCode
import coop.nisc.android.core.pojo.bill.RoundUpSettings
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.widget.TagPanel
import coop.nisc.android.core.util.UtilAccount2

class AccountRoundUpAdapter(
    context: Context,
    coopSettings: CoopSettings,
    private val eligibleAccounts: List<ClassCode>,
    private val enrolledAccounts: List<Account>,
    private val roundUpSettings: RoundUpSettings
) : AccountAdapter(context, coopSettings, ArrayList()) {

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

        viewHolder.amountDueLbl.visibility = View.GONE
        viewHolder.amountDue.visibility = View.GONE
        viewHolder.dueDate.visibility = View.GONE
        viewHolder.dueDateLabel.visibility = View.GONE

        // Show account messages for enrolled accounts
        var hasMessages = false
        val account = data as Account
        // Only enrolled accounts show messages. For any other account, hasMessages stays false and
        // the message view ends up hidden.
        if(isEnrolled(account))
        {
            // The map value is cast to String?, so a missing or empty ROUND_UP entry leaves
            // hasMessages false.
            val messages = account.summary.accountMessageMap.get(MessageType.ROUND_UP) as String?
            if(!messages.isNullOrEmpty()) {
                hasMessages = true
                viewHolder.message.text = messages
                viewHolder.message.setTypeface(null, Typeface.NORMAL)
            }
        }
        // Move the guideline to the end
        viewHolder.center.setGuidelinePercent(1f)
        //End of stuff for removing Amount Due

        val view = super.getDataView(data, convertView, parent)
        (view.tag as ViewHolder).message.visibility = if (hasMessages) View.VISIBLE else View.GONE

        // Message visibility is set on the returned view's holder after the base call, so it is
        // the last value written in this bind.
        return view
    }

    override fun setTags(account: Account, status: Int, tagPanel: TagPanel, parent: ViewGroup) {
        tagPanel.setWidthFromParent(parent)

        tagPanel.clearTags()

        // Enrollment is checked first, so enrolled accounts skip the eligibility check entirely.
        // The three branches are exclusive, and each adds exactly one chip.
        if (isEnrolled(account)) {
            addTag(R.string.account_tag_enrolled, ContextCompat.getColor(context, R.color.chip_gray), ROUND_UP_ENROLLED_TAG, tagPanel)
        } else if (UtilAccount2.isEligibleForRoundUp(account, eligibleAccounts, roundUpSettings)) {
            addTag(R.string.account_tag_not_enrolled, ContextCompat.getColor(context, R.color.chip_gray), ROUND_UP_NOT_ENROLLED_TAG, tagPanel)
        } else {
            addTag(R.string.account_tag_round_up_not_eligible, ContextCompat.getColor(context, R.color.chip_red), ROUND_UP_NOT_ELIGIBLE_TAG, tagPanel)
        }
    }

    private fun isEnrolled(account: Account): Boolean {
        // Relies on Account's equals, so a match depends on how Account defines equality, not on
        // the account number alone.
        return enrolledAccounts.contains(account)
    }

    override fun getDescription(account: Account): String {
        return context.getString(R.string.payment_extension_account_label, account.summary.id.acctNbr)
    }
}

/*
 * Builds the list for a round-up enrollment screen: position 0 is a header with account details
 * and an enroll or unenroll link, and each later row shows one past contribution. The link does
 * not change enrollment itself; it posts a GenericBusEvent carrying ENROLL or UNENROLL on the bus
 * for whoever listens. Contribution rows read contributions at position minus one because the
 * header takes position 0. When history is shown and the list is null or empty, the header shows a
 * no-contributions message instead.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.otto.Bus

import coop.nisc.android.core.R
import coop.nisc.android.core.event.generic.GenericBusEvent
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.roundUp.RoundUp
import coop.nisc.android.core.pojo.roundUp.RoundUpContribution
import coop.nisc.android.core.pojo.roundUp.RoundUpStatus
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.fragment.RoundUpEnrollmentDetailsFragment
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.util.UtilDate

import java.text.DateFormat
import java.util.ArrayList

/**
 * A null roundUp means there is no enrollment record, so only eligible decides whether the link
 * shows. A null contributions list is handled as a failed history load, which is a different case
 * from an empty list.
 */
class RoundUpContributionAdapter(
    val context: Context,
    val accountInScope: Account?,
    val roundUp: RoundUp?,
    val contributions: ArrayList<RoundUpContribution>?,
    val showHistory: Boolean,
    val eligible: Boolean,
    val coopSettings: CoopSettings,
    val bus: Bus?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created once per adapter and reused for every contribution row.
     */
    private val dateFormat: DateFormat = UtilDate.getDateTimeFormatInstance()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only position 0 has view type 0, so exactly one header is built and every other position
        // gets a contribution row.
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.round_up_account_details, parent, false)
            AccountHeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.round_up_past_contribution, parent, false)
            ContributionViewHolder(view)
        }
    }

    // The position doubles as the view type; only position 0 (the account header) is special.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    // One extra row for the account header.
    override fun getItemCount(): Int {
        // For example, 3 contributions give 4 rows and a null list gives 1 row, the header alone.
        return contributions?.size?.plus(1) ?: 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == 0) {
            val headerHolder = holder as AccountHeaderViewHolder
            // Safe calls leave the name null when there is no account or detail.
            headerHolder.customerName.text = accountInScope?.detail?.custName
            headerHolder.accountNameNumber.text = UtilAccount.buildAccountNumber(accountInScope)

            if (coopSettings.displayServiceLocationInfo) {
                headerHolder.address.text = UtilAccount.buildAddress(accountInScope)
            } else {
                // The address is hidden when the coop settings turn service location info off.
                headerHolder.address.visibility = View.GONE
            }

            // The link is hidden only when the account is not eligible and the round-up is either
            // missing or INACTIVE. An active round-up keeps its unenroll link even when eligible
            // is false. A round-up with a null status shows the link with the layout's own text.
            var showLink = true
            if (roundUp != null) {
                val status = roundUp.status
                if (status != null) {
                    when (status) {
                        RoundUpStatus.INACTIVE -> {
                            headerHolder.updateEnrollmentStatus.text = context.getString(R.string.round_up_enroll)
                            headerHolder.updateEnrollmentStatus.setTextColor(context.resources.getColor(android.R.color.black))
                            if (!eligible) {
                                showLink = false
                            }
                        }
                        else -> {
                            // Any status other than INACTIVE counts as enrolled, so the link
                            // offers to unenroll, shown in red.
                            headerHolder.updateEnrollmentStatus.text = context.getString(R.string.round_up_unenroll)
                            headerHolder.updateEnrollmentStatus.setTextColor(context.resources.getColor(R.color.red))
                        }
                    }
                }
            } else if (!eligible) {
                showLink = false
            }

            if (showLink) {
                headerHolder.updateEnrollmentStatus.visibility = View.VISIBLE
            } else {
                headerHolder.updateEnrollmentStatus.visibility = View.GONE
            }

            // The click handling mirrors the label. No round-up posts ENROLL, but only when
            // eligible. INACTIVE posts ENROLL and other statuses post UNENROLL. A null status or a
            // null bus posts nothing.
            headerHolder.updateEnrollmentStatus.setOnClickListener {
                if (roundUp == null && eligible) {
                    this.bus?.post(GenericBusEvent(RoundUpEnrollmentDetailsFragment.ENROLL))
                } else if (roundUp != null) {
                    val status = roundUp.status
                    if (status != null) {
                        when (status) {
                            RoundUpStatus.INACTIVE -> this.bus?.post(GenericBusEvent(RoundUpEnrollmentDetailsFragment.ENROLL))
                            else -> this.bus?.post(GenericBusEvent(RoundUpEnrollmentDetailsFragment.UNENROLL))
                        }
                    }
                }
            }

            // When history is hidden, the container keeps its visibility from the layout.
            if (showHistory) {
                // A null list is shown as a loading error, not as "no contributions".
                if (contributions == null) {
                    headerHolder.noContributionsContainer.visibility = View.VISIBLE
                    headerHolder.noContributionsContainer.findViewById<TextView>(R.id.no_data_text).text =
                        context.getString(R.string.round_up_error_loading_history_message)
                    return
                } else {
                    if (contributions.isEmpty()) {
                        headerHolder.noContributionsContainer.visibility = View.VISIBLE
                        // A round-up with a null status is treated like an active one here. An active
                        // enrollment with no contributions yet keeps the container's existing
                        // text.
                        if (roundUp != null && roundUp.status != RoundUpStatus.INACTIVE) {
                            return
                        }
                        // When the round-up is missing or INACTIVE, the message says the user is
                        // not enrolled.
                        headerHolder.noContributionsContainer.findViewById<TextView>(R.id.no_data_text).text =
                            context.getString(R.string.round_up_no_data_not_enrolled)
                        return
                    }
                }
            }
        } else {
            val contributionsHolder = holder as ContributionViewHolder
            if (contributions != null) {
                // Row positions start at 1, so position 1 maps to contributions[0] and the last
                // row maps to the last element.
                contributionsHolder.date.text = context.getString(
                    R.string.round_up_contribution_header, dateFormat.format(
                        contributions[position - 1].billDateTime))
                // Each amount is formatted through UtilCurrency before display.
                contributionsHolder.originalBillAmount.text = UtilCurrency.formatCurrency(contributions[position - 1].originalBillAmount)
                contributionsHolder.contribution.text = UtilCurrency.formatCurrency(contributions[position - 1].contributionAmount)
                contributionsHolder.totalBillAmount.text = UtilCurrency.formatCurrency(contributions[position - 1].totalBillAmount)
            }
        }
    }

}

/*
 * Binds a list of trouble tickets into labelled communication-issue rows, with the
 * CommunicationIssueAdapter parent supplying the holder type, formatDate and the set-or-remove
 * helper. Each bind writes fixed label strings and looks up the ticket's problem description among
 * report codes grouped by upper-cased service type. It then fills the value rows, pads only the
 * final row, and sets a tap that opens the ticket detail screen. The ticket list and the code map
 * are kept as passed in and read again on every bind.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Parcelable
import android.util.TypedValue
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.trouble.SubscriberReportCd
import coop.nisc.android.core.pojo.trouble.TroubleTicket
import coop.nisc.android.core.ui.activity.TroubleTicketDetailActivity
import java.util.Date
import java.util.Locale

class NonTmsCommunicationAdapter(
    context: Context,
    val communicationIssues: ArrayList<TroubleTicket>,
    val subscriberReportCds: Map<String?, List<SubscriberReportCd>>
) : CommunicationIssueAdapter(context) {

    /**
     * Labels are written again on every bind because the holder may have shown another row. Each
     * value is then taken from the ticket at position and handed to the parent's helper rather
     * than set directly.
     */
    override fun onBindViewHolder(holder: IssueViewHolder, position: Int) {
        holder.agreement.findViewById<TextView>(R.id.identifier).setText(R.string.contact_communication_issue_agreement)
        holder.serviceType.findViewById<TextView>(R.id.identifier).setText(R.string.contact_communication_issue_service_type)
        holder.issue.findViewById<TextView>(R.id.identifier).setText(R.string.contact_communication_issue_problem_reported)
        holder.reportedTime.findViewById<TextView>(R.id.identifier).setText(R.string.contact_communication_issue_reported_time)
        holder.status.findViewById<TextView>(R.id.identifier).setText(R.string.contact_communication_issue_status)
        holder.ticket.findViewById<TextView>(R.id.identifier).setText(R.string.contact_communication_issue_ticket)
        holder.accountNumber.findViewById<TextView>(R.id.identifier).setText(R.string.contact_communication_account_number)

        val subscriberReportCd = getSubscriberReportCdForTicket(communicationIssues[position])
        setIfNotEmptyOtherwiseRemoveView(communicationIssues[position].agreement, holder.agreement)
        setIfNotEmptyOtherwiseRemoveView(communicationIssues[position].serviceType, holder.serviceType)
        // With no matching report code, the issue row is removed so a recycled holder does not
        // show the previous ticket's problem text.
        setIfNotEmptyOtherwiseRemoveView(subscriberReportCd?.subRptDesc ?: "", holder.issue)
        // Only a matched report code makes the problem text bold.
        if (subscriberReportCd != null) {
            val value = holder.issue.findViewById<TextView>(R.id.value)
            value.setTypeface(null, Typeface.BOLD)
        }
        // createDtTm is read as milliseconds since the epoch, as the Date(Long) constructor
        // expects, before the parent's formatDate turns it into text.
        setIfNotEmptyOtherwiseRemoveView(formatDate(Date(communicationIssues[position].createDtTm)), holder.reportedTime)
        setIfNotEmptyOtherwiseRemoveView(communicationIssues[position].tmStatCdDesc, holder.status)
        setIfNotEmptyOtherwiseRemoveView(communicationIssues[position].ticketNbr.toString(), holder.ticket)
        setIfNotEmptyOtherwiseRemoveView(communicationIssues[position].accountNbr.toString(), holder.accountNumber)

        // Only the final row gets extra space at the bottom; for example, 30 dp at a display
        // density of 2.0 gives 60 px. Other rows are set back to zero because a holder that last
        // showed the final row can be reused for an earlier one.
        if (position == communicationIssues.size - 1) {
            val bottomMarginDp = 30
            val bottomPaddingPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                bottomMarginDp.toFloat(),
                context.resources.displayMetrics
            ).toInt()
            holder.view.setPadding(0, 0, 0, bottomPaddingPx)
        } else {
            holder.view.setPadding(0, 0, 0, 0)
        }

        // The listener captures this bind's position and is replaced on each bind, so a tap sends
        // the ticket now shown to TroubleTicketDetailActivity under the extra key below.
        holder.view.setOnClickListener {
            val intent = Intent(context, TroubleTicketDetailActivity::class.java).putExtra("coop.nisc.android.core.TroubleTicket", communicationIssues[position] as Parcelable)
            context.startActivity(intent)
        }
    }

    /**
     * The map key is the ticket's service type upper-cased in the default locale, so a type of
     * "water" reads the list under "WATER"; a null ticket or type reads the null key. A probe with
     * the same service type and sub-report code and no description is found with indexOf, which
     * depends on SubscriberReportCd equality. The stored element is returned rather than the
     * probe, so its description is kept. A missing or empty list, or no match, gives null.
     */
    private fun getSubscriberReportCdForTicket(ticket: TroubleTicket?): SubscriberReportCd? {
        val subscriberReportCdsForTicket = subscriberReportCds[ticket?.serviceType?.uppercase(Locale.getDefault())]
        if (subscriberReportCdsForTicket.isNullOrEmpty()) {
            return null
        }

        val indexOfSubscriberReportCdForTicket = subscriberReportCdsForTicket.indexOf(
            SubscriberReportCd(ticket?.serviceType, ticket?.subReportCd, null)
        )

        return if (indexOfSubscriberReportCdForTicket > -1) {
            subscriberReportCdsForTicket[indexOfSubscriberReportCdForTicket]
        } else {
            null
        }
    }

    override fun getItemCount(): Int {
        return communicationIssues.size
    }
}

package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicket
import java.util.Date

/** Telecom (TMS) tickets: each row shows the ticket and its first reported service. */
class TmsCommunicationIssueAdapter(context: Context, val communicationIssues: ArrayList<TmsTroubleTicket>) :
    CommunicationIssueAdapter(context) {

    override fun onBindViewHolder(holder: IssueViewHolder, position: Int) {
        val ticket = communicationIssues[position]
        val entry = ticket.ticketSummarySubEntries.firstOrNull()
        label(holder, R.string.contact_communication_issue_agreement, R.string.contact_communication_issue_service_type,
            R.string.contact_communication_issue_problem_reported, R.string.contact_communication_issue_reported_time,
            R.string.contact_communication_issue_status, R.string.contact_communication_issue_ticket,
            R.string.contact_communication_account_number)
        setIfNotEmptyOtherwiseRemoveView(entry?.serviceAddress, holder.agreement)
        setIfNotEmptyOtherwiseRemoveView(entry?.serviceIdentifier ?: entry?.typeOfService, holder.serviceType)
        setIfNotEmptyOtherwiseRemoveView(entry?.issueReportedDescription, holder.issue)
        setIfNotEmptyOtherwiseRemoveView(formatDate(Date(ticket.createdOnDateTime)), holder.reportedTime)
        setIfNotEmptyOtherwiseRemoveView(ticket.status, holder.status)
        setIfNotEmptyOtherwiseRemoveView(ticket.ticketIdNumber, holder.ticket)
        setIfNotEmptyOtherwiseRemoveView(entry?.accountNumber?.toString(), holder.accountNumber)
    }

    private fun label(holder: IssueViewHolder, vararg labels: Int) {
        listOf(holder.agreement, holder.serviceType, holder.issue, holder.reportedTime, holder.status, holder.ticket, holder.accountNumber)
            .forEachIndexed { i, row -> row.findViewById<TextView>(R.id.identifier).setText(labels[i]) }
    }

    override fun getItemCount() = communicationIssues.size
}

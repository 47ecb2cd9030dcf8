package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.trouble.TroubleTicket
import coop.nisc.android.core.util.UtilDate
import java.util.Date

/** One communication issue (trouble ticket) with all it holds. */
class TroubleTicketDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.contact_title_communications_issue)
        val ticket = intent.getParcelableExtra<TroubleTicket>("coop.nisc.android.core.TroubleTicket") ?: return finish()
        val rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        listOf(
            R.string.contact_communication_issue_ticket to ticket.ticketNbr.toString(),
            R.string.contact_communication_account_number to ticket.accountNbr?.toString(),
            R.string.contact_communication_issue_agreement to ticket.agreement,
            R.string.contact_communication_issue_service_type to ticket.serviceType,
            R.string.contact_communication_issue_problem_reported to ticket.subReportCd,
            R.string.contact_communication_issue_reported_time to UtilDate.getDefaultDateTimeInstance().format(Date(ticket.createDtTm)),
            R.string.contact_communication_issue_status to ticket.tmStatCdDesc,
            R.string.contact_trouble_reported_by to ticket.reportByName,
            R.string.contact_trouble_contact_number to ticket.reportByContactNumber,
            R.string.contact_trouble_comments to ticket.customerComments,
        ).filter { !it.second.isNullOrEmpty() }.forEach { (label, value) ->
            val row = layoutInflater.inflate(R.layout.hcu_label_value_row, rows, false)
            row.findViewById<TextView>(R.id.identifier).setText(label)
            row.findViewById<TextView>(R.id.value).text = value
            rows.addView(row)
        }
        setContentView(ScrollView(this).apply { addView(rows) })
    }
}

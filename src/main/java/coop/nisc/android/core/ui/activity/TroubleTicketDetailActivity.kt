/*
 * Shows a trouble ticket from the intent as label and value rows. The view is built in code only
 * after the report-code lookup finishes, or fails, on an IO thread. The lookup gives the problem a
 * readable description, and the raw code is shown when no description is found.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.trouble.TroubleTicket
import coop.nisc.android.core.server.provider.TroubleTicketProvider
import coop.nisc.android.core.util.UtilDate
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** One communication issue (trouble ticket) with all it holds. */
class TroubleTicketDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.contact_title_communications_issue)
        // Without a ticket extra there is nothing to show, so the activity closes.
        val ticket = intent.getParcelableExtra<TroubleTicket>("coop.nisc.android.core.TroubleTicket") ?: return finish()
        // the problem is named by its report code's description, as the list names it
        val provider = SmartHubToothpick.injector.getInstance(TroubleTicketProvider::class.java)
        lifecycleScope.launch {
            // Any failure of the lookup gives null, and the raw report code is shown instead.
            val codes = runCatching { withContext(Dispatchers.IO) { provider.subscriberReportCds } }.getOrNull()
            // Codes are grouped by upper-cased service type. Within that group, the first code
            // whose value equals the ticket's sub-report code gives the description.
            show(ticket, codes?.get(ticket.serviceType?.uppercase(Locale.getDefault()))?.firstOrNull { it.subRptCd == ticket.subReportCd }?.subRptDesc)
        }
    }

    private fun show(ticket: TroubleTicket, problem: String?) {
        // Nothing is set as the content view until the lookup ends, so the screen stays empty
        // until then.
        val rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        listOf(
            R.string.contact_communication_issue_ticket to ticket.ticketNbr.toString(),
            R.string.contact_communication_account_number to ticket.accountNbr?.toString(),
            R.string.contact_communication_issue_agreement to ticket.agreement,
            R.string.contact_communication_issue_service_type to ticket.serviceType,
            R.string.contact_communication_issue_problem_reported to (problem ?: ticket.subReportCd),
            R.string.contact_communication_issue_reported_time to UtilDate.getDefaultDateTimeInstance().format(Date(ticket.createDtTm)),
            R.string.contact_communication_issue_status to ticket.tmStatCdDesc,
            R.string.contact_trouble_reported_by to ticket.reportByName,
            R.string.contact_trouble_contact_number to ticket.reportByContactNumber,
            R.string.contact_trouble_comments to ticket.customerComments,
        ).filter { !it.second.isNullOrEmpty() }.forEach { (label, value) ->
            val row = layoutInflater.inflate(R.layout.label_value_row, rows, false)
            row.findViewById<TextView>(R.id.identifier).setText(label)
            row.findViewById<TextView>(R.id.value).text = value
            rows.addView(row)
        }
        // The rows are wrapped in a scroll view so that long comments can be scrolled.
        setContentView(ScrollView(this).apply { addView(rows) })
    }
}

/*
 * Provides a base for RecyclerView adapters that show communication issues. It inflates one row
 * layout per item into an IssueViewHolder, whose seven child views each act as a labeled field.
 * Binding and item count are left to subclasses. Subclasses fill each field through
 * setIfNotEmptyOtherwiseRemoveView and turn dates into text with formatDate.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilString
import java.text.DateFormat
import java.util.Date

abstract class CommunicationIssueAdapter(val context: Context) :
    RecyclerView.Adapter<CommunicationIssueAdapter.IssueViewHolder>()
{
    /**
     * Built once per adapter and used by formatDate for every date passed in.
     */
    private val FORMAT_BEFORE_TODAY: DateFormat = UtilDate.getDefaultDateTimeInstance()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueViewHolder
    {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.communication_issue_object, parent, false)
        return IssueViewHolder(v)
    }

    /**
     * Hides a field row when the text is null or empty, so no blank label shows. Otherwise it
     * makes the row visible again, which a recycled row hidden earlier needs, and writes the text
     * into its child with id value.
     */
    protected fun setIfNotEmptyOtherwiseRemoveView(value: String?, view: View)
    {
        if (UtilString.isNullOrEmpty(value))
        {
            view.visibility = View.GONE
        }
        else
        {
            view.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.value).text = value
        }
    }

    protected fun formatDate(date: Date) : String
    {
        return FORMAT_BEFORE_TODAY.format(date)
    }

    class IssueViewHolder(var view: View) : RecyclerView.ViewHolder(view)
    {
        val agreement: View = view.findViewById(R.id.agreement)
        val serviceType: View = view.findViewById(R.id.service_type)
        val issue: View = view.findViewById(R.id.issue)
        val reportedTime: View = view.findViewById(R.id.reported_time)
        val status: View = view.findViewById(R.id.status)
        val ticket: View = view.findViewById(R.id.ticket)
        val accountNumber: View = view.findViewById(R.id.account_number)
    }
}

/*
 * Shows one card per service request, where each field is a child view holding an identifier label
 * and a value text. The view holder looks up those children and sets their labels once.
 * onBindViewHolder then fills in the values and hides any field whose value is empty.
 * isPastRequest decides whether the completed date or the needed date is shown; the other row is
 * always hidden. Only the last card gets extra bottom padding.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.contactus.ServiceRequest
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilString

import java.util.ArrayList

/**
 * isPastRequest is fixed at construction and applies to every row.
 */
class ServiceRequestsAdapter(val serviceRequests: ArrayList<ServiceRequest>,
                             val isPastRequest: Boolean,
                             val context: Context) : RecyclerView.Adapter<ServiceRequestsAdapter.RequestViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.service_request_object, parent, false)
        return RequestViewHolder(view)
    }

    override fun onBindViewHolder(holder: RequestViewHolder, position: Int) {
        // The customer number is turned into a name by UtilAccount, and the row is hidden if that
        // name comes back empty.
        val customerName = UtilAccount.getCustomerNameByCustomerNumber(serviceRequests[position].customer)
        setIfNotEmptyOtherwiseRemoveView(customerName, holder.customer)
        setIfNotEmptyOtherwiseRemoveView(serviceRequests[position].account, holder.account)
        setIfNotEmptyOtherwiseRemoveView(serviceRequests[position].typeServiceDesc, holder.service)
        setIfNotEmptyOtherwiseRemoveView(serviceRequests[position].soTypeDesc, holder.workType)
        setIfNotEmptyOtherwiseRemoveView(serviceRequests[position].soStatCd, holder.status)

        // The started row is never hidden; its date is formatted as two-digit month, day and year.
        val millis = serviceRequests[position].soOpenDt
        val pattern = "MM/dd/yy"
        (holder.started.findViewById<View>(R.id.value) as TextView).text =
            UtilDate.getDateFromMillis(millis, pattern)

        if(isPastRequest) {
            val closeMillis = serviceRequests[position].soCloseDt
            // With no close date the completed row is hidden.
            if (closeMillis == null) {
                // Visibility is set in both branches because a recycled holder may still carry the
                // state from an earlier row.
                holder.completed.visibility = View.GONE
            } else {
                (holder.completed.findViewById<View>(R.id.value) as TextView).text =
                    UtilDate.getDateFromMillis(closeMillis, pattern)
                holder.completed.visibility = View.VISIBLE
            }
            // Past requests never show a needed date, whatever soNeededDt holds.
            holder.needed.visibility = View.GONE
        } else {
            val neededMillis = serviceRequests[position].soNeededDt
            if (neededMillis == null) {
                holder.needed.visibility = View.GONE
            } else {
                (holder.needed.findViewById<View>(R.id.value) as TextView).text =
                    UtilDate.getDateFromMillis(neededMillis, pattern)
                holder.needed.visibility = View.VISIBLE
            }
            // Open requests never show a completed date.
            holder.completed.visibility = View.GONE
        }

        // Extra bottom padding on the last row only.
        if (position == serviceRequests.size - 1) {
            // 30dp is converted to pixels using the screen density; for example, a density of 2.0
            // gives 60 px.
            val bottomMarginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, context.resources.displayMetrics).toInt()
            holder.view.setPadding(0, 0, 0, bottomMarginPx)
        } else {
            // This reset is needed because a holder that once showed the last row can be rebound
            // to another position.
            holder.view.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Both branches set visibility so that a recycled view hidden by an earlier bind becomes
     * visible again when it has a value.
     */
    private fun setIfNotEmptyOtherwiseRemoveView(value: String, view: View) {
        if (UtilString.isNullOrEmpty(value)) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            (view.findViewById<View>(R.id.value) as TextView).text = value
        }
    }

    override fun getItemCount(): Int {
        return serviceRequests.size
    }

    /**
     * The eight field containers are found once per holder. Their labels do not depend on the row,
     * so init sets them here rather than on every bind.
     */
    class RequestViewHolder(var view: View): RecyclerView.ViewHolder(view) {
        val customer: View = view.findViewById(R.id.customer)
        val account: View = view.findViewById(R.id.account)
        val started: View = view.findViewById(R.id.started)
        val service: View = view.findViewById(R.id.service)
        val workType: View = view.findViewById(R.id.work_type)
        val status: View = view.findViewById(R.id.status)
        val completed: View = view.findViewById(R.id.completed)
        val needed: View = view.findViewById(R.id.needed)

        init {
            (customer.findViewById<View>(R.id.identifier) as TextView).setText(R.string.contact_service_request_customer)
            (account.findViewById<View>(R.id.identifier) as TextView).setText(R.string.contact_service_request_account)
            (started.findViewById<View>(R.id.identifier) as TextView).setText(R.string.contact_service_request_started)
            (service.findViewById<View>(R.id.identifier) as TextView).setText(R.string.contact_service_request_service)
            (workType.findViewById<View>(R.id.identifier) as TextView).setText(R.string.contact_service_request_work_type)
            (status.findViewById<View>(R.id.identifier) as TextView).setText(R.string.contact_service_request_status)
            (completed.findViewById<View>(R.id.identifier) as TextView).setText(R.string.contact_service_request_completed)
            (needed.findViewById<View>(R.id.identifier) as TextView).setText(R.string.contact_service_request_needed)
        }
    }
}

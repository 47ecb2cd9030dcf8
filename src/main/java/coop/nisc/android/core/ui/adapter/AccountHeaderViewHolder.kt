/*
 * Holds the five header-row views, each looked up by id once when the holder is created, so that
 * binding code can set them without searching the layout again.
 */
package coop.nisc.android.core.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R

class AccountHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val customerName: TextView = view.findViewById(R.id.customer_name_number)
    val accountNameNumber: TextView = view.findViewById(R.id.account_name_number)
    val address: TextView = view.findViewById(R.id.address)
    val updateEnrollmentStatus: TextView = view.findViewById(R.id.enrollment_status)
    val noContributionsContainer: View = view.findViewById(R.id.past_contributions_no_data_container)

}

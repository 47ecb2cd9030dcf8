/*
 * Caches the four text fields of a contribution row, found once at creation, so an adapter can set
 * the date and three amounts on each bind without new lookups.
 */
package coop.nisc.android.core.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R

class ContributionViewHolder(view: View) : RecyclerView.ViewHolder(view)
{
    val date: TextView = view.findViewById(R.id.contribution_date)
    val originalBillAmount: TextView = view.findViewById(R.id.original_value)
    val contribution: TextView = view.findViewById(R.id.contribution_value)
    val totalBillAmount: TextView = view.findViewById(R.id.total_value)
}

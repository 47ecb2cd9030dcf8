/*
 * Supplies the rows of a list of Notification entries, each showing the entry's display text and
 * an optional description. getView reuses a recycled row when it gets one, keeping the row's two
 * TextViews in a ViewHolder stored as the view tag. Tapping a row starts
 * DisplayAdvancedSettingsActivity with that entry's id put under the "category" extra.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.messenger.notification.Notification
import coop.nisc.android.core.ui.activity.DisplayAdvancedSettingsActivity

class AdvancedModeNotificationAdapter(context: Context, internal val notificationCells: List<Notification>) :
    ArrayAdapter<Notification>(context, R.layout.fragment_managed_notifications_advanced, notificationCells) {

    /**
     * Intent extra key under which the tapped entry's id is passed on.
     */
    private val CATEGORY = "category"

    class ViewHolder(val eventCategory: TextView, val eventDescription: TextView)

    override fun getView(position: Int, convertedView: View?, parent: ViewGroup): View {

        var convertView = convertedView
        val holder: ViewHolder

        /**
         * A null convertView means there is no row to recycle, so one is inflated and its views
         * are cached in the tag to spare later findViewById calls. The cast in the else branch
         * relies on every row having been created in this branch.
         */
        if (convertView == null) {

            convertView =
                LayoutInflater.from(context).inflate(R.layout.manage_notifications_advanced_cell, parent, false)
            holder = ViewHolder(
                convertView.findViewById<View>(R.id.notification_title) as TextView,
                convertView.findViewById<View>(R.id.notification_description) as TextView
            )
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        holder.eventCategory.text = notificationCells[position].display
        /**
         * A null description becomes empty text, which the check below turns into a hidden
         * description line. Visibility is set in both branches because a recycled row may carry
         * the other state.
         */
        holder.eventDescription.text = notificationCells[position].description ?: ""

        if (holder.eventDescription.text.isEmpty()) {
            holder.eventDescription.visibility = View.GONE
        } else {
            holder.eventDescription.visibility = View.VISIBLE
        }

        /**
         * Setting a listener replaces the recycled row's earlier one, so a tap opens the entry at
         * the position bound here.
         */
        convertView.setOnClickListener {
            val eventId = notificationCells[position].id

            val intent = Intent(context, DisplayAdvancedSettingsActivity::class.java)
            intent.putExtra(CATEGORY, eventId)
            context.startActivity(intent)
        }

        return convertView
    }
}

/*
 * Caches one device alert row's views: the alert type, name and date texts, a loading indicator
 * and the root group. All are found by id once, at construction; deviceName is bound to the
 * ssid_name view.
 */
package coop.nisc.android.core.smarthubwifi.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView

internal class DeviceAlertViewHolder(view: View) : RecyclerView.ViewHolder(view)
{
    val alertType: TextView = view.findViewById(R.id.alert_type)
    val deviceName: TextView = view.findViewById(R.id.ssid_name)
    val date: TextView = view.findViewById(R.id.date)

    val alertLoadingIndicator: ContentEmptyProgressView = view.findViewById(R.id.alert_loading_indicator)
    val root: ViewGroup = view.findViewById(R.id.root)
}

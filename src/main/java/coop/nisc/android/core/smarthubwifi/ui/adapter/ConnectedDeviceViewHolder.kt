/*
 * Holds one connected-device row's views: name, monthly usage, reorder handle, container and
 * signal icon. Each is found by id once, when the holder is built, so the row layout must contain
 * every listed id.
 */
package coop.nisc.android.core.smarthubwifi.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coop.nisc.android.core.R

internal class ConnectedDeviceViewHolder(view: View) : RecyclerView.ViewHolder(view)
{
    val deviceName: TextView = view.findViewById(R.id.device_name)
    val monthlyUsage: TextView = view.findViewById(R.id.monthly_usage)

    val reorderHandle: ImageView = view.findViewById(R.id.reorder_handle)

    val deviceContainer: View = view.findViewById(R.id.root_device_container)

    val signalStrength: ImageView = view.findViewById(R.id.signal_strength_indicator)
}

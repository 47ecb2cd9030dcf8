/*
 * Looks up the views of a reconnect row by id once, when the holder is created, and keeps them in
 * mutable fields. This lets binding code set the row's texts and checkbox without searching the
 * view tree again.
 */
package coop.nisc.android.core.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R

class ReconnectViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var totalDue: TextView =
        view.findViewById(R.id.total_due)
    var reconnectFee: TextView =
        view.findViewById(R.id.reconnect_fee)
    var serviceAccount: TextView =
        view.findViewById(R.id.service_account)
    var reconnectMessage: TextView =
        view.findViewById(R.id.reconnect_text)
    var reconnectCheckBox: CheckBox =
        view.findViewById(R.id.reconnect_fee_cb)
    var root: ViewGroup = view.findViewById(R.id.root)
}

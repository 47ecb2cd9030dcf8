package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilCurrency

/** The accounts that can be reconnected, each with its amount due, reconnect fee and a check for the chosen ones. */
class ReconnectAccountAdapter(
    private val context: Context,
    private val accounts: List<Account>,
    private val selected: List<Account>,
    private val viewOnly: Boolean,
    private val onReconnectClicked: (Account, Boolean) -> Unit
) : RecyclerView.Adapter<ReconnectViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ReconnectViewHolder(LayoutInflater.from(context).inflate(R.layout.reconnect_account_item, parent, false))

    override fun getItemCount() = accounts.size

    override fun onBindViewHolder(holder: ReconnectViewHolder, position: Int) {
        val account = accounts[position]
        holder.serviceAccount.text = UtilAccount.buildAccountNumber(account) + "\n" + UtilAccount.buildAddress(account)
        holder.totalDue.text = context.getString(R.string.reconnect_label_total_due, UtilCurrency.formatCurrency(account.summary.reconnectMinDue))
        holder.reconnectFee.text = context.getString(R.string.reconnect_label_fee, UtilCurrency.formatCurrency(account.summary.reconnectFee))
        holder.reconnectMessage.text = account.summary.reconnectMinDueMsg
        holder.reconnectCheckBox.setOnCheckedChangeListener(null)
        holder.reconnectCheckBox.isChecked = selected.contains(account)
        holder.reconnectCheckBox.isEnabled = !viewOnly
        holder.reconnectCheckBox.setOnCheckedChangeListener { _, isChecked -> onReconnectClicked(account, isChecked) }
    }
}

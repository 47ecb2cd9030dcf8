package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Bus
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.PrepaidAccountSummary

/**
 * One row per prepaid account in scope: its providers with their notice balances, editable when the co-op
 * allows it. Edits go into the account's balance list and the matching summaries.
 */
class PrepaidAccountSummaryAdapter(
    private val context: Context,
    private val addresses: List<String>,
    private val accountsInScope: List<String>,
    private val providersAndBalances: MutableMap<String, Pair<MutableList<String>, MutableList<String>>>,
    private val allowUpdates: Boolean,
    @Suppress("unused") private val bus: Bus,
    private val summaries: MutableList<PrepaidAccountSummary>
) : RecyclerView.Adapter<PrepaidAccountSummaryAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val account: TextView = view.findViewById(R.id.prepaid_account)
        val balances: LinearLayout = view.findViewById(R.id.prepaid_balances)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.prepaid_account_summary_item, parent, false))

    override fun getItemCount() = accountsInScope.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val account = accountsInScope[position]
        holder.account.text = context.getString(R.string.manage_notifications_accounts_display, account, addresses.getOrElse(position) { "" })
        holder.balances.removeAllViews()
        val (providers, balances) = providersAndBalances[account] ?: return
        providers.forEachIndexed { index, provider ->
            holder.balances.addView(TextView(context).apply { text = provider })
            val balance = if (allowUpdates) EditText(context).apply {
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            } else TextView(context)
            balance.text = balances[index]
            if (balance is EditText) balance.doAfterTextChanged { text ->
                val value = text.toString().toBigDecimalOrNull() ?: return@doAfterTextChanged
                balances[index] = value.toPlainString()
                summaries.filter { it.accountNumber.toString() == account && it.providerDescription == provider }
                    .forEach { it.noticeBalance = value }
            }
            holder.balances.addView(balance)
        }
    }
}

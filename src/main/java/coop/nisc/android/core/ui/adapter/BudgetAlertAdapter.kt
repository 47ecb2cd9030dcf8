/*
 * Backs a RecyclerView of budget alert subscriptions in which position 0 is always an "add new"
 * cell and each later position shows one subscription. getItemViewType returns the position
 * itself, so onCreateViewHolder builds the add-new holder only for view type 0 and a subscription
 * holder for every other value. onBindViewHolder maps position p to subscriptions[p - 1] and wires
 * clicks to the addNewClicked and deleteClicked callbacks supplied by the caller, which owns the
 * list and must notify the adapter after changing it.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.BudgetAlertCellAddNewBinding
import coop.nisc.android.core.databinding.BudgetAlertCellBinding
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.notification.BudgetAlertSubscription
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.util.UtilString

class BudgetAlertAdapter(
    val context: Context,
    internal val subscriptions: ArrayList<BudgetAlertSubscription>,
    private val accounts: ArrayList<Account>,
    val addNewClicked: () -> Unit,
    val deleteClicked: (subscription: BudgetAlertSubscription) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type 0 occurs only at position 0 because view types equal positions.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            NewSubscriptionViewHolder(
                BudgetAlertCellAddNewBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            SubscriptionViewHolder(
                BudgetAlertCellBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Both branches give subscriptions.size + 1, e.g. 0 subscriptions give 1 row (just the add-new
     * cell) and 3 give 4.
     */
    override fun getItemCount(): Int {
        return when (subscriptions.isEmpty()) {
            true -> 1
            false -> subscriptions.size + 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == 0) {
            holder as NewSubscriptionViewHolder
            holder.binding.newSubscription.setOnClickListener {
                addNewClicked()
            }
        } else {
            // Shifts past the add-new cell at position 0, so position 1 shows subscriptions[0].
            val i = position - 1
            holder as SubscriptionViewHolder
            // Phone-based transports show a formatted number followed by a text-message or
            // voice-message label; any other transport shows the raw contactId.
            if (subscriptions[i].transportType == MessengerTransportType.SMS || subscriptions[i].transportType == MessengerTransportType.IVR) {
                holder.binding.subscriberId.text = "${
                    UtilString.formatPhoneNumber(subscriptions[i].contactId)
                } ${
                    if (subscriptions[i].transportType == MessengerTransportType.SMS) context.getString(
                        R.string.manage_notifications_text_messages
                    ) else context.getString(
                        R.string.manage_notifications_voice_messages
                    )
                }"
            } else {
                holder.binding.subscriberId.text = subscriptions[i].contactId
            }
            // acceptAllNode true shows the all-accounts label instead of listing account numbers.
            holder.binding.budgetAlertAccounts.text = when (subscriptions[i].acceptAllNode) {
                true -> context.getString(R.string.manage_notifications_all_accounts)
                false -> buildAccountString(subscriptions[i].accountNumbers)
            }
            holder.binding.budgetAlertThreshold.text =
                UtilCurrency.formatCurrency(subscriptions[i].budgetCost?.toBigDecimalOrNull())
            holder.binding.budgetAlertProvider.text = subscriptions[i].fuelType.toString()

            // The listener captures the subscription at bind time, so deleting it relies on the
            // caller rebinding after the list changes.
            holder.binding.deleteBtn.setOnClickListener {
                deleteClicked(subscriptions[i])
            }
        }
    }

    /**
     * Joins account numbers with ", " and no trailing separator, e.g. ["101", "202"] gives "101,
     * 202"; an empty list gives "".
     */
    private fun buildAccountString(accountNumbers: List<String>): String {
        var accountsString = ""
        for (i in accountNumbers.indices) {
            accountsString += accountNumbers[i]
            if (i < accountNumbers.size - 1) {
                accountsString += ", "
            }
        }
        return accountsString
    }

    class SubscriptionViewHolder(val binding: BudgetAlertCellBinding) :
        RecyclerView.ViewHolder(binding.root)

    class NewSubscriptionViewHolder(val binding: BudgetAlertCellAddNewBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun getItemViewType(position: Int): Int {
        return position
    }
}

/*
 * Shows selectable accounts in a RecyclerView as sections: a header row with a customer name,
 * followed by one checkbox row for each account. Accounts given to the constructor are first
 * collapsed to one per account number, then grouped by sortedAndGroupedByCustomerThenAccount into
 * Group objects held in accountGroups. getGroupedPosition maps every flat adapter position to a
 * (group, item) pair, where item -1 means the header. getItemCount, getItemViewType and
 * onBindViewHolder all rely on that mapping. Checkbox changes are not stored here; they are
 * forwarded to onAccountCheckedChange.
 */
package coop.nisc.android.core.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.AccountItemBillingBinding
import coop.nisc.android.core.databinding.AccountSeparatorViewBinding
import coop.nisc.android.core.extensions.sortedAndGroupedByCustomerThenAccount
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.SelectableAccount
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.util.UtilAccount

class MultiAccountSelectRecyclerAdapter(
    accounts: List<SelectableAccount>,
    private val coopSettings: CoopSettings,
    private val onAccountCheckedChange: (SelectableAccount, Boolean) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This must be declared before the init block. Property initializers and init blocks run in
     * source order, so a later declaration would reset the list that setAccounts fills during
     * init.
     */
    private var accountGroups = arrayListOf<Group>()

    init {
        // Only the constructor path rolls up duplicate account numbers; later calls to setAccounts
        // use the list as given.
        setAccounts(rollupAccounts(accounts))
    }

    companion object {
        const val HEADER_VIEW_TYPE = 0
        const val CONTENT_VIEW_TYPE = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            HEADER_VIEW_TYPE -> {
                return HeaderViewHolder(
                    AccountSeparatorViewBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                )
            }
            CONTENT_VIEW_TYPE -> {
                return AccountViewHolder(
                    AccountItemBillingBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    coopSettings,
                    onAccountCheckedChange,
                )
            }
        }

        // Reached for any view type other than the two constants, and getItemViewType only returns
        // those two.
        throw IllegalArgumentException("Unsupported view type, ensure getItemViewType() is correct.")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A group's header row yields itemPos -1, so only the content branch indexes into the
        // group's entries.
        val (groupPos, itemPos) = getGroupedPosition(position)

        when (holder.getItemViewType()) {
            HEADER_VIEW_TYPE -> (holder as HeaderViewHolder).bindData(accountGroups.get(groupPos).header)
            CONTENT_VIEW_TYPE -> {
                (holder as AccountViewHolder).bindData(
                    accountGroups.get(groupPos).getItem(itemPos) ?: return,
                )
            }
        }
    }

    override fun getItemCount(): Int {
        var itemCount = 0
        accountGroups.forEach {
            // Each group comes from a list on which first() succeeded, so each adds at least two
            // rows. Groups of 2 and 3 accounts give 3 + 4 = 7 rows.
            itemCount += it.getCount() + 1 // Add 1 for the header
        }
        return itemCount
    }

    override fun getItemViewType(position: Int): Int {
        val (_, itemPos) = getGroupedPosition(position)
        // itemPos is -1 exactly when the position lands on a group's header.
        if (itemPos != -1) {
            return CONTENT_VIEW_TYPE
        }
        return HEADER_VIEW_TYPE
    }

    /**
     * Walks the groups, counting each one's header plus entries as passed, until the position
     * falls inside one. With groups of 2 and 3, position 0 gives (0, -1) and 2 gives (0, 1).
     * Position 3 skips group 0 (passed becomes 3) and gives (1, -1), and 4 gives (1, 0). Position
     * 7 passes both groups and throws with size 7.
     */
    private fun getGroupedPosition(position: Int): Pair<Int, Int> {
        // Track the total counts, include the header
        var passed = 0
        accountGroups.forEachIndexed { groupPos, group ->
            val currentGroupPos = position - passed - 1 // Subtract 1 for the header
            // currentGroupPos is -1 on the header row and 0 to count-1 on entries; any larger
            // value belongs to a later group.
            if (currentGroupPos <= group.getCount() - 1) {
                // If this position is in the current group, find that item
                return groupPos to currentGroupPos
            } else {
                // Keep track of the total header + children count
                passed += group.getCount() + 1 // Add 1 for the group header
            }
        }
        throw IndexOutOfBoundsException("Position '$position' is out of bounds, size is $passed.")
    }

    fun setAccounts(accounts: List<SelectableAccount>) {
        // Replaces the groups wholesale and refreshes every row at once, rather than reporting
        // per-item changes.
        accountGroups = arrayListOf()

        accounts
            .sortedAndGroupedByCustomerThenAccount()
            .forEach {
                // Each group's header is the custName of its first account, and first() throws if
                // a group list is empty.
                val header = it.first().detail.custName
                accountGroups.add(Group(header, it))
            }

        notifyDataSetChanged()
    }

    /**
     * Keeps the first account seen for each account number and drops later ones with the same
     * number. The result follows the HashMap's iteration order, not the input order.
     */
    private fun rollupAccounts(accounts: List<SelectableAccount>): ArrayList<SelectableAccount> {
        val accountMap = hashMapOf<Long, SelectableAccount>()

        accounts.forEach { account ->
            var accountToUse = account
            val acctNbr = account.summary.id.acctNbr

            // Already an account with this number, use it instead
            accountMap[acctNbr]?.apply {
                accountToUse = this
            }

            accountMap[acctNbr] = accountToUse
        }

        // Create a new list from values, they're now rolled-up
        return ArrayList(accountMap.values)
    }

    /**
     * One section: its header text and its accounts, indexed from 0 up to getCount() - 1.
     */
    private class Group(val header: String, val entries: List<SelectableAccount>) {
        fun getCount(): Int { return entries.count() }
        fun getItem(position: Int): SelectableAccount { return entries.get(position) }
    }

    class HeaderViewHolder(
        private val binding: AccountSeparatorViewBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bindData(headerText: String) {
            binding.title.text = headerText
        }
    }

    class AccountViewHolder(
        private val binding: AccountItemBillingBinding,
        private val coopSettings: CoopSettings,
        private val onAccountCheckedChange: (SelectableAccount, Boolean) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set once per holder because binding never changes them. Only the checkbox is shown, the
         * tag, balance and amount views are hidden, and the center guideline is moved to 100%.
         */
        init {
            binding.copyCheckbox.visibility = View.VISIBLE
            binding.tagPanel.visibility = View.GONE
            binding.balanceLabel.visibility = View.GONE
            binding.amountDue.visibility = View.GONE

            binding.center.setGuidelinePercent(1f)
        }

        fun bindData(account: SelectableAccount) {
            val checkBox = binding.copyCheckbox
            // The listener is cleared before the checked state is set, so rebinding a recycled row
            // reports no change. It is then re-attached for the current account.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.setChecked(account.isSelected)
            // The checkbox takes no direct input; clicking the whole row toggles it, which fires
            // the listener below.
            checkBox.isClickable = false
            checkBox.isEnabled = false
            // The holder never writes account.isSelected, so a toggle survives rebinding only if
            // the callback's owner stores it.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                // Forward the event
                // It's strangely named, but onCheckedChanged is called after the checked state for the row is set.
                onAccountCheckedChange(account, isChecked)
            }
            binding.root.setOnClickListener {
                // Toggle checkbox
                checkBox.setChecked(!checkBox.isChecked)
            }

            binding.description.text = itemView.context.getString(R.string.doc_vault_account, account.summary.id.acctNbr.toString())

            val noStopAddress = UtilAccount.buildAllAddresses(account.account, coopSettings)
            // Hides the address line when buildAllAddresses returns null or blank text and shows
            // it otherwise, since a recycled row may have hidden it.
            if (noStopAddress.isNullOrBlank()) {
                binding.serviceAddress.visibility = View.GONE
            } else {
                binding.serviceAddress.visibility = View.VISIBLE
                binding.serviceAddress.text = noStopAddress
            }
        }
    }
}

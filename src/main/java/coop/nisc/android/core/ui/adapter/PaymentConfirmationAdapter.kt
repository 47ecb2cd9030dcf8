/*
 * Shows a payment confirmation as a RecyclerView list made of transaction or scheduled summaries,
 * their detail rows and an actions row. getItemViewType maps each PaymentConfirmation.Item subtype
 * to a ViewType id, onCreateViewHolder turns that id back into an inflated view holder, and
 * onBindViewHolder checks that holder and item types match before binding. DiffCallback drives
 * ListAdapter updates: it builds a string key per item, compares contents by equality, and
 * attaches an animation payload when a summary's detailsShown flag flips. The two listeners given
 * to the constructor are passed to the summary and actions holders on every bind.
 */
package coop.nisc.android.core.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.databinding.PaymentConfirmationActionsItemBinding
import coop.nisc.android.core.databinding.PaymentConfirmationChildItemBinding
import coop.nisc.android.core.databinding.PaymentConfirmationScheduledParentItemBinding
import coop.nisc.android.core.databinding.PaymentConfirmationTransactionParentItemBinding
import coop.nisc.android.core.ui.adapter.viewholder.PaymentConfirmationViewHolder
import coop.nisc.android.core.ui.animation.SummaryItemAnimator
import coop.nisc.android.core.ui.state.PaymentConfirmation

class PaymentConfirmationAdapter(
    private val onDetailClickListener: OnDetailClickListener,
    private val onDoneClickedListener: View.OnClickListener,
) : ListAdapter<PaymentConfirmation.Item, PaymentConfirmationViewHolder>(DiffCallback) {

    /**
     * Passed to both summary holder kinds in onBindViewHolder, which decide when to call it with
     * their Summary item.
     */
    fun interface OnDetailClickListener {
        fun onDetailExpand(summary: PaymentConfirmation.Item.Summary)
    }

    init {
        // Delays restoring saved scroll state until the adapter holds items, so a list submitted
        // after recreation can still get its old position back.
        stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    /**
     * These ids are what getItemViewType returns and what onCreateViewHolder receives, so they
     * must stay unique; get returns the first entry whose id matches.
     */
    private enum class ViewType(val id: Int) {
        TRANSACTION_TYPE(1),
        SCHEDULED_TYPE(2),
        DETAIL_TYPE(3),
        ACTION_TYPE(4),
        ;

        companion object {
            /**
             * Returns null for an id outside the enum, such as 0 or 5, and onCreateViewHolder
             * turns that null into UnsupportedViewTypeException.
             */
            fun get(id: Int) = values().find { it.id == id }
        }
    }

    /**
     * The message is built from every enum entry, giving for example "1 (TRANSACTION_TYPE), 2
     * (SCHEDULED_TYPE), 3 (DETAIL_TYPE), 4 (ACTION_TYPE)".
     */
    class UnsupportedViewTypeException : Exception(
        "Only views of type ${ViewType.values().joinToString { "${it.id} (${it.name})" }} " +
                "are allowed in the PaymentConfirmationAdapter.",
    )

    class ItemBindingMismatchException : Exception(
        "Item does not match view holder; item and view " +
                "holder must be of same type: Summary or Detail",
    )

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): PaymentConfirmationViewHolder {
        /**
         * The when covers every ViewType without an else, so adding an enum entry requires a new
         * branch here.
         */
        return when (ViewType.get(viewType) ?: throw UnsupportedViewTypeException()) {
            ViewType.TRANSACTION_TYPE -> {
                createTransactionViewHolder(parent)
            }

            ViewType.SCHEDULED_TYPE -> {
                createScheduledViewHolder(parent)
            }

            ViewType.DETAIL_TYPE -> {
                // Payment details
                createDetailViewHolder(parent)
            }

            ViewType.ACTION_TYPE -> {
                createActionViewHolder(parent)
            }
        }
    }

    override fun onBindViewHolder(
        holder: PaymentConfirmationViewHolder,
        position: Int,
    ) {
        val item = getItem(position)
        // Each branch needs both the holder and the item to be of the matching subtype. Any other
        // pairing falls through to the exception.
        when {
            holder is PaymentConfirmationViewHolder.Summary.Transaction &&
                    item is PaymentConfirmation.Item.Summary.Transaction -> {
                holder.bindData(
                    item,
                    onDetailClickListener = onDetailClickListener,
                )
            }
            holder is PaymentConfirmationViewHolder.Summary.Scheduled &&
                    item is PaymentConfirmation.Item.Summary.Scheduled -> {
                holder.bindData(
                    item,
                    onDetailClickListener = onDetailClickListener,
                )
            }
            holder is PaymentConfirmationViewHolder.Detail &&
                    item is PaymentConfirmation.Item.Detail -> {
                holder.bindData(item)
            }
            // Actions is matched by equality rather than by type because it is a single object
            // value.
            holder is PaymentConfirmationViewHolder.Actions &&
                    item == PaymentConfirmation.Item.Actions -> {
                holder.bindData(onDoneClickedListener)
            }
            else -> throw ItemBindingMismatchException()
        }
    }

    object DiffCallback : DiffUtil.ItemCallback<PaymentConfirmation.Item>() {
        override fun areItemsTheSame(
            oldItem: PaymentConfirmation.Item,
            newItem: PaymentConfirmation.Item,
        ): Boolean {
            // Rows count as the same when their keys match. Because of the prefixes, a Transaction
            // with id 7 ("transaction7") and a Scheduled with id 7 ("scheduled7") stay distinct.
            return getId(oldItem) == getId(newItem)
        }

        override fun areContentsTheSame(
            oldItem: PaymentConfirmation.Item,
            newItem: PaymentConfirmation.Item,
        ): Boolean {
            // Relies on the equals of each item type, so any field change marks the row as
            // changed.
            return oldItem == newItem
        }

        override fun getChangePayload(
            oldItem: PaymentConfirmation.Item,
            newItem: PaymentConfirmation.Item,
        ): Any? {
            // DiffUtil asks for this only for rows that are the same item with changed contents.
            // The payload is returned only when the expansion state changed; otherwise null is
            // returned.
            return SummaryItemAnimator.RunAnimationPayload.takeIf {
                isExpandingOrCollapsing(oldItem, newItem)
            }
        }

        private fun isExpandingOrCollapsing(
            oldItem: PaymentConfirmation.Item,
            newItem: PaymentConfirmation.Item,
        ): Boolean {
            return when (oldItem) {
                is PaymentConfirmation.Item.Summary -> {
                    // If newItem is not a Summary, the cast gives null, which differs from either
                    // Boolean and so counts as a change. For example, detailsShown going from
                    // false to true returns true.
                    oldItem.detailsShown != (newItem as? PaymentConfirmation.Item.Summary)?.detailsShown
                }
                else -> false
            }
        }

        /**
         * Detail rows are keyed by their own fields without a prefix, while fee rows are keyed by
         * their kind followed by the amount's string form.
         */
        private fun getId(item: PaymentConfirmation.Item): String {
            return when (item) {
                is PaymentConfirmation.Item.Summary.Transaction -> {
                    "transaction${item.id}"
                }
                is PaymentConfirmation.Item.Summary.Scheduled -> {
                    "scheduled${item.id}"
                }
                is PaymentConfirmation.Item.Detail.AccountPayment -> {
                    "${item.accountNumber}${item.service}"
                }
                is PaymentConfirmation.Item.Detail.InvoicePayment -> {
                    "${item.accountNumber}${item.invoiceNumber}"
                }
                is PaymentConfirmation.Item.Detail.ConvenienceFee -> {
                    "convenience${item.amount}"
                }
                is PaymentConfirmation.Item.Detail.ReconnectFee -> {
                    "reconnect${item.amount}"
                }
                // The when has no else, so any new Item subtype must be given a key here before
                // the code compiles.
                PaymentConfirmation.Item.Actions -> "actions"
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // All Detail subtypes share DETAIL_TYPE and therefore share one holder layout. Only
        // summaries are split into two types.
        return when (getItem(position)) {
            is PaymentConfirmation.Item.Summary.Transaction -> {
                ViewType.TRANSACTION_TYPE.id
            }
            is PaymentConfirmation.Item.Summary.Scheduled -> {
                ViewType.SCHEDULED_TYPE.id
            }
            is PaymentConfirmation.Item.Detail -> {
                ViewType.DETAIL_TYPE.id
            }
            is PaymentConfirmation.Item.Actions -> {
                ViewType.ACTION_TYPE.id
            }
        }
    }

    /**
     * Inflating with attachToParent false lets the parent supply layout params while RecyclerView
     * attaches the view itself. The other three create methods follow the same pattern.
     */
    private fun createTransactionViewHolder(parent: ViewGroup): PaymentConfirmationViewHolder.Summary.Transaction {
        return PaymentConfirmationViewHolder.Summary.Transaction(
            PaymentConfirmationTransactionParentItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
        )
    }

    private fun createScheduledViewHolder(parent: ViewGroup): PaymentConfirmationViewHolder.Summary.Scheduled {
        return PaymentConfirmationViewHolder.Summary.Scheduled(
            PaymentConfirmationScheduledParentItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
        )
    }

    private fun createDetailViewHolder(parent: ViewGroup): PaymentConfirmationViewHolder.Detail {
        return PaymentConfirmationViewHolder.Detail(
            PaymentConfirmationChildItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
        )
    }

    private fun createActionViewHolder(parent: ViewGroup): PaymentConfirmationViewHolder.Actions {
        return PaymentConfirmationViewHolder.Actions(
            PaymentConfirmationActionsItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
        )
    }
}

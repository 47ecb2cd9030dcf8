/*
 * Shows a list whose first row is a program description and whose remaining rows are forms.
 * submitData builds the rows and hands them to ListAdapter, which diffs them with ITEM_CALLBACK.
 * getItemViewType picks a view type from each row's Item subtype, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder binds it. The expanded flag lives on the adapter and is
 * flipped by the description row's button. A tap on a form row calls actionFormClicked with that
 * row's form.
 */
package coop.nisc.android.core.ui.adapter

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.ProgramFormDescriptionItemBinding
import coop.nisc.android.core.databinding.ProgramFormListItemBinding
import coop.nisc.android.core.pojo.ProgramManagementForm
import coop.nisc.android.core.util.UtilHtml

class ProgramFormAdapter(
    expanded: Boolean = false,
    private val actionFormClicked: (ProgramManagementForm) -> Unit,
) : ListAdapter<ProgramFormAdapter.Item, ProgramFormAdapter.ViewHolder>(ITEM_CALLBACK) {
    /**
     * Kept on the adapter rather than the holder, so the see more / see less choice survives
     * rebinding and recycling; only the inner description holder can change it.
     */
    var expanded: Boolean = expanded
        private set

    /**
     * When the description is at least [EXPANDABLE_THRESHOLD] characters long, it is expandable.
     */
    inner class DescriptionViewHolder(private val binding: ProgramFormDescriptionItemBinding) : ViewHolder(binding.root) {
        /**
         * Read once when the holder is created; show() assigns these params back to the item view.
         */
        private val originalMargins: ViewGroup.MarginLayoutParams =
            itemView.layoutParams as ViewGroup.MarginLayoutParams

        init {
            // Makes link spans in the description text respond to taps.
            binding.descriptionText.movementMethod = LinkMovementMethod.getInstance()
        }

        /**
         * A getter, so the string is read from the view's context on each use.
         */
        private val seeMoreText: String
            get() = itemView.context
                .getString(R.string.program_management_see_more_btn_text)

        private val seeLessText: String
            get() = itemView.context
                .getString(R.string.program_management_see_less_btn_text)

        /**
         * A blank description still occupies position 0, because submitData always adds it; its
         * row stays visible with the text gone.
         */
        fun bindData(item: Item.Description) {
            if (item.description.isNotBlank()) {
                show()
                bindDescription(item.description)
                bindExpandable()
            } else {
                hide()
            }
        }

        private fun show() {
            itemView.visibility = View.VISIBLE
            itemView.layoutParams = originalMargins
            binding.descriptionText.visibility = View.VISIBLE
        }

        private fun hide() {
            // The row itself stays VISIBLE; hiding only zeroes its margins and removes the text
            // view from layout.
            itemView.visibility = View.VISIBLE

            val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, 0)
            itemView.layoutParams = params

            binding.descriptionText.visibility = View.GONE
        }

        private fun bindDescription(description: CharSequence) {
            binding.descriptionText.text = UtilHtml.spanHtmlCompact(
                UtilHtml.removeHtmlImageTags(description.toString())
            )
        }

        /**
         * Determine if the text is expandable.
         */
        private fun bindExpandable() = when {
            // The length is measured on the text after the UtilHtml calls, not on the raw
            // description, so markup does not count toward the 500-character threshold.
            binding.descriptionText.text.length >= EXPANDABLE_THRESHOLD -> enableExpansion()
            else -> disableExpansion()
        }

        /**
         * Expanded shows every line and offers "see less"; collapsed caps the text at
         * DEFAULT_MAX_LINES (4) and offers "see more".
         */
        private fun bindExpansionState() = when (expanded) {
            true -> {
                binding.descriptionText.maxLines = Int.MAX_VALUE
                binding.seeMoreTextButton.text = seeLessText
            }
            false -> {
                binding.descriptionText.maxLines = DEFAULT_MAX_LINES
                binding.seeMoreTextButton.text = seeMoreText
            }
        }

        private fun enableExpansion() {
            binding.divider.visibility = View.VISIBLE
            binding.seeMoreTextButton.visibility = View.VISIBLE
            bindExpansionState()
            binding.seeMoreTextButton.setOnClickListener {
                // Flips the adapter-level flag and reapplies the state to this holder directly,
                // without notifying the adapter.
                expanded = !expanded
                bindExpansionState()
            }
        }

        private fun disableExpansion() {
            binding.divider.visibility = View.GONE
            binding.seeMoreTextButton.visibility = View.GONE
            // Clears the toggle so that a rebind with shorter text leaves no active click handler.
            binding.seeMoreTextButton.setOnClickListener(null)
        }
    }

    class FormViewHolder(val binding: ProgramFormListItemBinding) : ViewHolder(binding.root) {
        fun bindForm(item: Item.Form) {
            binding.formName.text = item.form.displayName
        }
    }

    /**
     * Sealed, so the when in onBindViewHolder can cover every holder type.
     */
    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    sealed interface Item {
        data class Description(val description: CharSequence) : Item
        data class Form(val form: ProgramManagementForm) : Item
    }

    /**
     * onCreateViewHolder builds a description holder only for id 0 and treats any other id as a
     * form row.
     */
    private enum class ViewType(val id: Int) {
        DESCRIPTION(0),
        FORM(1),
    }

    fun submitData(description: CharSequence, forms: List<ProgramManagementForm>) {
        // With three forms this yields four items: the description at position 0, then the forms
        // in their given order.
        val items = listOf(Item.Description(description)) + forms.map(Item::Form)
        submitList(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == ViewType.DESCRIPTION.id) {
            val binding = ProgramFormDescriptionItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            DescriptionViewHolder(binding)
        } else {
            val binding = ProgramFormListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            FormViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is FormViewHolder -> {
                // The holder type and the item type should agree through getItemViewType; the
                // check skips binding if they don't. The listener is set again on every bind, so
                // it captures the current form.
                if (item is Item.Form) {
                    holder.bindForm(item)
                    holder.itemView.setOnClickListener { actionFormClicked(item.form) }
                }
            }
            is DescriptionViewHolder -> {
                if (item is Item.Description) holder.bindData(item)
            }
        }
    }

    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is Item.Description -> ViewType.DESCRIPTION.id
        is Item.Form -> ViewType.FORM.id
    }

    companion object {
        private const val DEFAULT_MAX_LINES = 4
        private const val EXPANDABLE_THRESHOLD = 500 // Character count

        private val ITEM_CALLBACK: DiffUtil.ItemCallback<Item> =
            object : DiffUtil.ItemCallback<Item>() {
                // The description always has the same key, so a new description text counts as the
                // same item with changed contents rather than as a new item.
                private fun getId(item: Item) = when (item) {
                    is Item.Description -> "description"
                    is Item.Form -> item.form.id
                }

                override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
                    return getId(oldItem) == getId(newItem)
                }

                override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
                    // Data-class equality compares the wrapped description or form.
                    return oldItem == newItem
                }
            }
    }
}

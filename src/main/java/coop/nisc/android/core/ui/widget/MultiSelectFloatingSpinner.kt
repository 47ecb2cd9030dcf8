/*
 * Shows a two-line summary of a multi-choice selection and opens a MultiSelectDialogFragment on
 * click so the user can edit it. The host supplies the choices, the current selection and the
 * dialog title through setItemsForMultiSelectDialog, and the view passes them into each new
 * dialog. When the dialog reports back through itemsSelected, the view refreshes its text, stores
 * the new selection and forwards it to its own listener. In init, any dialog already held by the
 * fragment manager under the MULTI_SELECT tag is reconnected to this view.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.MultiSelectFloatingSpinnerBinding
import coop.nisc.android.core.pojo.MultiSelectItem
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.dialog.MultiSelectDialogFragment
import coop.nisc.android.core.util.FragmentTags

class MultiSelectFloatingSpinner(context: Context, attributeSet: AttributeSet) : ConstraintLayout(
    context, attributeSet
), MultiSelectDialogFragment.MultiSelectDialogListener {
    private val binding: MultiSelectFloatingSpinnerBinding
    private var multiSelectFloatingSpinnerListener: MultiSelectFloatingSpinnerListener? = null
    private var items = ArrayList<MultiSelectItem>()
    private var selectedItems = ArrayList<MultiSelectItem>()
    /**
     * Set by setFloatingText. updateText moves it to the floating label when something is selected
     * and to the item line when nothing is.
     */
    private var dialogTitleText: String? = null
    private var placeholderText: String? = null

    init {
        val inflater = LayoutInflater.from(context)
        binding = MultiSelectFloatingSpinnerBinding.inflate(inflater, this, true)
        reAttachDialogListener()
        setupListeners()
    }

    fun setListener(listener: MultiSelectFloatingSpinnerListener) {
        multiSelectFloatingSpinnerListener = listener
    }

    fun setFloatingText(text: String?) {
        binding.multiSelectFloatingText.text = text
        placeholderText = text
    }

    fun setItemText(text: String?) {
        binding.multiSelectItemText.text = text
    }

    /**
     * updateText runs with the incoming selection, so the text matches the new state. The lists
     * are kept as given, so later changes the caller makes to them show up in the next dialog.
     */
    fun setItemsForMultiSelectDialog(
        items: ArrayList<MultiSelectItem>,
        selectedItems: ArrayList<MultiSelectItem>,
        titleText: String,
    ) {
        updateText(selectedItems)

        this.items = items
        this.selectedItems = selectedItems
        dialogTitleText = titleText
    }

    /**
     * Example: a single item labelled A shows the placeholder above and A below. Two or more items
     * show the multiple-usage string. With none, the floating label is cleared and the placeholder
     * moves onto the item line.
     */
    private fun updateText(selectedItems: ArrayList<MultiSelectItem>) {
        if(selectedItems.size > 0) {
            binding.multiSelectFloatingText.text = placeholderText
            if (selectedItems.size > 1) {
                setItemText(context.getString(R.string.usage_text_multiple))
            } else {
                setItemText(selectedItems.first().label)
            }
        } else {
            binding.multiSelectFloatingText.text = null
            binding.multiSelectItemText.text = placeholderText
        }
    }

    /**
     * Does nothing unless the context is a BaseActivity and a MultiSelectDialogFragment exists
     * under the tag.
     */
    private fun reAttachDialogListener() {
        ((context as? BaseActivity)?.supportFragmentManager?.findFragmentByTag(FragmentTags.MULTI_SELECT) as? MultiSelectDialogFragment)?.apply {
            setListener(this@MultiSelectFloatingSpinner)
        }
    }

    private fun setupListeners() {
        setOnClickListener {
            val activity = context as? BaseActivity
            // Clicks are ignored until items have been supplied, and also whenever the context is
            // not a BaseActivity.
            if (items.isNotEmpty() && activity != null) {
                MultiSelectDialogFragment.newInstance(items, selectedItems, dialogTitleText).apply {
                    setListener(this@MultiSelectFloatingSpinner)
                    activity.createShowDialogFragmentTransaction(this, FragmentTags.MULTI_SELECT)
                }
            }
        }
    }

    /**
     * Called by the dialog. The text and stored selection are updated before the outside listener
     * sees the new list.
     */
    override fun itemsSelected(selectedItems: ArrayList<MultiSelectItem>) {
        updateText(selectedItems)
        this.selectedItems = selectedItems
        multiSelectFloatingSpinnerListener?.itemsSelected(selectedItems)
    }

    interface MultiSelectFloatingSpinnerListener {
        fun itemsSelected(selectedItems: ArrayList<MultiSelectItem>)
    }
}

/*
 * Shows a titled list of checkable items in a dialog and, when OK is pressed, hands the checked
 * subset to a listener. Items and the starting selection come from the arguments built by
 * newInstance, or from saved state when the fragment is recreated. bindList turns them into fresh
 * copies whose checked flag follows the selection, then passes these to the adapter along with the
 * bus. Check changes come back as bus events to multiSelectItemCheckChanged, which keeps
 * selectedItems current. setListener must be called for the OK press to reach anyone.
 */
package coop.nisc.android.core.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration

import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

import coop.nisc.android.core.databinding.DialogMultiSelectBinding
import coop.nisc.android.core.event.usage.MultiSelectItemCheckChangedEvent
import coop.nisc.android.core.pojo.MultiSelectItem
import coop.nisc.android.core.ui.adapter.MultiSelectItemAdapter

import javax.inject.Inject

class MultiSelectDialogFragment : BaseDialogFragment() {

    private lateinit var binding: DialogMultiSelectBinding

    @Inject
    lateinit var bus: Bus
    /**
     * Kept only in memory and never written to saved state, so it has to be set again after the
     * fragment is recreated.
     */
    private var multiSelectDialogListener: MultiSelectDialogListener? = null
    private var items: ArrayList<MultiSelectItem> = arrayListOf()
    /**
     * Changed in place by check events; this same list is what itemsSelected receives and what
     * gets saved.
     */
    private var selectedItems: ArrayList<MultiSelectItem> = arrayListOf()

    override fun getPageName(): Nothing? {
        return null
    }

    interface MultiSelectDialogListener {
        fun itemsSelected(selectedItems: ArrayList<MultiSelectItem>)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogMultiSelectBinding.inflate(inflater, container, false)
        binding.multiSelectTitle.text = arguments?.getString(TITLE_TEXT)
        binding.itemList.itemAnimator = DefaultItemAnimator()
        binding.itemList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        // Saved state takes priority over the arguments, so a selection made before recreation is
        // kept. With neither present, both lists stay empty and the dialog shows no rows.
        when {
            savedInstanceState != null -> {
                selectedItems = savedInstanceState.getParcelableArrayList(SELECTED_ITEMS) ?: arrayListOf()
                items = savedInstanceState.getParcelableArrayList(ITEMS) ?: arrayListOf()
            }
            arguments != null -> {
                selectedItems = arguments!!.getParcelableArrayList(SELECTED_ITEMS) ?: arrayListOf()
                items = arguments!!.getParcelableArrayList(ITEMS) ?: arrayListOf()
            }
        }
        bindList()
        setupListeners()
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(ITEMS, items)
        outState.putSerializable(SELECTED_ITEMS, selectedItems)
    }

    fun setListener(listener: MultiSelectDialogListener) {
        multiSelectDialogListener = listener
    }

    /**
     * Skipped when the fragment has no context, which leaves the list without an adapter.
     */
    private fun bindList() {
        context?.let {
            val multiSelectItems = getMultiSelectItems(items, selectedItems)
            binding.itemList.adapter = MultiSelectItemAdapter(it, multiSelectItems, bus)
        }
    }

    private fun setupListeners() {
        binding.okButton.setOnClickListener {
            multiSelectDialogListener?.itemsSelected(selectedItems)
            dismiss()
        }
    }

    @Subscribe
    fun multiSelectItemCheckChanged(event: MultiSelectItemCheckChangedEvent) {
        val itemChanged = event.itemChanged
        // Events with a null item are ignored. A check appends the event's item, so checking the
        // same item twice adds it twice. An uncheck removes only the first entry that is equal to
        // it.
        if (itemChanged.item != null) {
            if (itemChanged.isChecked) selectedItems.add(itemChanged) else selectedItems.remove(itemChanged)
        }
    }

    /**
     * Builds new objects instead of changing the inputs; an item is marked checked when
     * selectedItems contains an equal entry. For example, items [A, B, C] with selection [B] give
     * copies of A, B and C with only B checked.
     */
    private fun getMultiSelectItems(items: ArrayList<MultiSelectItem>, selectedItems: ArrayList<MultiSelectItem>): ArrayList<MultiSelectItem> {
        return ArrayList<MultiSelectItem>().apply {
            for (item in items) {
                add(
                    MultiSelectItem(
                        item = item.item,
                        label = item.label,
                        isChecked = selectedItems.contains(item)
                    )
                )
            }
        }
    }

    companion object {
        val TITLE_TEXT = "titleText"
        val ITEMS = "items"
        val SELECTED_ITEMS = "selectedItems"

        fun newInstance(
            items: ArrayList<MultiSelectItem>,
            selectedItems: ArrayList<MultiSelectItem>,
            titleText: String?
        ): MultiSelectDialogFragment {
            val fragment = MultiSelectDialogFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(ITEMS, items)
            bundle.putParcelableArrayList(SELECTED_ITEMS, selectedItems)
            bundle.putString(TITLE_TEXT, titleText)
            fragment.arguments = bundle
            return fragment
        }
    }
}

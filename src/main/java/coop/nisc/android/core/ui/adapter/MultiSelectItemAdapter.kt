/*
 * Lists MultiSelectItem entries as checkbox rows in a RecyclerView and reports each toggle on an
 * Otto Bus. Binding copies the label and checked state from the item. A click on the row toggles
 * the checkbox, copies the new state back into the item, then posts a
 * MultiSelectItemCheckChangedEvent carrying that item.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Bus
import coop.nisc.android.core.R
import coop.nisc.android.core.event.usage.MultiSelectItemCheckChangedEvent
import coop.nisc.android.core.pojo.MultiSelectItem
import coop.nisc.android.core.ui.widget.CustomCheckBox

class MultiSelectItemAdapter(
    val context: Context,
    val items: ArrayList<MultiSelectItem>,
    val bus: Bus
) : RecyclerView.Adapter<MultiSelectItemAdapter.ViewHolder>() {

    /**
     * root is the same view as itemView and serves as the click target set in onBindViewHolder.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val itemCheckBox: CustomCheckBox = view.findViewById(R.id.item_checkbox)
        val root: View = view
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.multi_select_item,
            parent, false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.itemCheckBox.text = item.label
        // Setting the state here posts nothing, because events are only sent from the click
        // listener.
        holder.itemCheckBox.isChecked = item.isChecked
        holder.root.setOnClickListener {
            // The toggle comes first so that both the item and the posted event carry the new
            // state.
            holder.itemCheckBox.toggle()
            item.isChecked = holder.itemCheckBox.isChecked
            bus.post(MultiSelectItemCheckChangedEvent(item))
        }
    }
}

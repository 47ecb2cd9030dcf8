package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import coop.nisc.android.core.pojo.reading.Industry

/** Spinner rows showing each industry's label (Electric, Water ...). */
class MeterSelectIndustryAdapter(context: Context, val industries: List<Industry>) :
    ArrayAdapter<Industry>(context, android.R.layout.simple_spinner_item, industries) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getDropDownView(position, convertView, parent), position)

    private fun label(view: View, position: Int): View {
        (view as TextView).text = getItem(position)?.label
        return view
    }
}

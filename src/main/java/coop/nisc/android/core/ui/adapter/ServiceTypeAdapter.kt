package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.utility.CoopDetail

/**
 * Service types for a spinner whose first entry is a hint: the hint shows greyed out and cannot
 * be picked; a chosen type shows in the co-op's primary colour.
 */
class ServiceTypeAdapter(context: Context?, types: Array<String>, coopDetail: CoopDetail) :
    ArrayAdapter<String>(context!!, android.R.layout.simple_spinner_item, types) {

    private val chosenColor: Int? = try {
        Color.parseColor(coopDetail.primaryColor)
    } catch (e: IllegalArgumentException) {
        null
    }

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun isEnabled(position: Int): Boolean = position != 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        when {
            position == 0 -> view.setTextColor(ContextCompat.getColor(context, R.color.light_gray))
            chosenColor != null -> view.setTextColor(chosenColor)
        }
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent) as TextView
        view.setTextColor(ContextCompat.getColor(context, if (position == 0) R.color.light_gray else R.color.default_text))
        return view
    }
}

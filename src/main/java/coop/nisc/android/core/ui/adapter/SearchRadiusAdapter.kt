/*
 * Supplies a spinner with a list of search radii, each shown as the same miles string filled with
 * the radius number. The dropdown rows use the platform's simple dropdown item and its text1 view.
 * The closed spinner uses list_simple_item and its simple_text view. Both methods reuse a
 * convertView when one is given and inflate a new view only otherwise.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import coop.nisc.android.core.R

class SearchRadiusAdapter(context: Context, val searchRadiuses: List<Int>) :
        ArrayAdapter<Int>(context, android.R.layout.simple_spinner_dropdown_item, searchRadiuses) {

    /**
     * Reads straight from the given list, so the position must be inside its range.
     */
    override fun getItem(position: Int): Int {
        return searchRadiuses[position]
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        // A recycled view is assumed to have come from the same dropdown layout, so text1 is
        // present.
        val view: View = convertView
                ?: inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false)

        val searchRadius = searchRadiuses[position]
        (view.findViewById<View>(android.R.id.text1) as TextView).text =
                context.getString(R.string.pay_by_cash_miles, searchRadius.toString())

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        // The closed spinner uses a different layout than the dropdown, so its text view id
        // differs too.
        val view: View = convertView ?: inflater.inflate(R.layout.list_simple_item, parent, false)

        val searchRadius = searchRadiuses[position]
        (view.findViewById<View>(R.id.simple_text) as TextView).text =
                context.getString(R.string.pay_by_cash_miles, searchRadius.toString())

        return view
    }
}

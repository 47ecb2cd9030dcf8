/*
 * Adapts an array of CloudEnvironment entries for a spinner-style list, showing each entry's
 * address. The collapsed view is built here from the platform dropdown-item layout. Dropdown rows
 * come from ArrayAdapter using the given resource and get the address as their content
 * description.
 */
package coop.nisc.android.core.smarthubwifi.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import coop.nisc.android.core.pojo.domain.CloudEnvironment

class CloudAdapter(context: Context, resource: Int, environments: Array<CloudEnvironment>) : ArrayAdapter<CloudEnvironment?>(context, resource, environments)
{
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View
    {
        val v: View = super.getDropDownView(position, convertView, parent)

        val item: CloudEnvironment? = getItem(position)
        v.contentDescription = item?.address
        return v
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
    {
        // A recycled view is reused as is; only a missing one is inflated. Either way its text1 is
        // rebound below, and a null item leaves the text null.
        var view = convertView
        if (view == null)
        {
            val inflater: LayoutInflater = LayoutInflater.from(context)
            view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false)
        }

        val tv: TextView = view!!.findViewById(android.R.id.text1)
        val ce: CloudEnvironment? = getItem(position)
        tv.text = ce?.address
        return view
    }
}

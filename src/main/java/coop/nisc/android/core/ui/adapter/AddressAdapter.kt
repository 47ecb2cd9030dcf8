package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.location.Address
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import coop.nisc.android.core.ui.formatter.AddressFormatter

/**
 * Geocoded addresses for an address search drop-down: the first address line over city and
 * state. The geocoder already matched them, so the filter keeps every one.
 */
class AddressAdapter(
    context: Context,
    private val resource: Int,
    private val addresses: List<Address>?
) : ArrayAdapter<Address>(context, resource, addresses ?: emptyList()) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        val address = getItem(position)
        view.findViewById<TextView>(android.R.id.text1).text = address?.let { firstLine(it) }
        view.findViewById<TextView>(android.R.id.text2).text = address?.let { AddressFormatter.getCityStateString(it) }
        return view
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults = FilterResults().apply {
            values = addresses.orEmpty()
            count = addresses.orEmpty().size
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) = notifyDataSetChanged()

        override fun convertResultToString(resultValue: Any?): CharSequence =
            (resultValue as? Address)?.let { firstLine(it) } ?: ""
    }

    private fun firstLine(address: Address): String =
        address.getAddressLine(0) ?: address.featureName ?: AddressFormatter.getCityStateString(address)
}

/*
 * Lists the routers of every subscriber the retrieval model returns and opens the hub of the one
 * tapped. The pane fragment loads the subscribers on the IO dispatcher inside the view's lifecycle
 * scope. It flattens their routers into one list and gives that list to a two-line adapter. A tap
 * starts the hub for a result through the host activity, so the answer reaches the activity's
 * onActivityResult rather than the fragment.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.model.SubscriberRetrievalModel
import coop.nisc.android.core.smarthubwifi.pojo.Cpe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The subscriber's routers; choosing one opens its hub. */
class WIFICpeSelectActivity : WIFIBaseSinglePaneActivity(R.string.wifi_cpe_select_title) {

    override fun onCreatePane(): Fragment = CpeListFragment()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A router changed in its hub: tell this screen's caller too.
        if (resultCode == 1400) setResult(1400)
        // Any other result code leaves this screen's result as it was, so a router changed in any
        // one visit still reaches the caller.
        super.onActivityResult(requestCode, resultCode, data)
    }

    class CpeListFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.fragment_wifi_list, container, false)
            val status = view.findViewById<TextView>(R.id.wifi_status)
            val list = view.findViewById<ListView>(R.id.wifi_list)
            status.setText(R.string.wifi_loading)
            val model = SmartHubToothpick.injector.getInstance(SubscriberRetrievalModel::class.java)
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    // The request runs on the IO dispatcher, and flatMap then joins each
                    // subscriber's routers in order back on the main thread. For example, two
                    // subscribers with 2 and 1 routers give three rows.
                    val cpes = withContext(Dispatchers.IO) { model.getSubscribers(false) }.flatMap { it.cpes }
                    // The no-routers text shows only for an empty list, but it replaces the
                    // loading text either way.
                    status.visibility = if (cpes.isEmpty()) View.VISIBLE else View.GONE
                    status.setText(R.string.wifi_no_routers)
                    list.adapter = CpeAdapter(cpes)
                    // The listener captures the same cpes list the adapter shows, so a tapped
                    // position indexes both alike. Request code 0 goes through the activity, whose
                    // onActivityResult handles the hub's answer.
                    list.setOnItemClickListener { _, _, position, _ ->
                        activity?.startActivityForResult(Intent(requireContext(), WIFIManageDevicesHomeActivity::class.java)
                            .putExtra("cpeId", cpes[position].cpeId), 0)
                    }
                } catch (e: Exception) {
                    // Any failure, including one thrown on the IO dispatcher, replaces the loading
                    // text with the exception's message and leaves the list without an adapter.
                    status.text = e.message
                }
            }
            return view
        }

        /**
         * It takes the fragment's context at construction, so it is created only inside the
         * launched block, while the view exists.
         */
        private inner class CpeAdapter(cpes: List<Cpe>) : ArrayAdapter<Cpe>(requireContext(), R.layout.list_simple_item_2, cpes) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled row is reused when the list offers one; otherwise the two-line layout
                // is inflated.
                val row = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_simple_item_2, parent, false)
                val cpe = getItem(position)!!
                // A router without a name is labelled by its cpeId.
                row.findViewById<TextView>(android.R.id.text1).text = cpe.name ?: cpe.cpeId
                // Only the exact status OFFLINE reads as offline; any other value, null included,
                // shows as online.
                row.findViewById<TextView>(android.R.id.text2).setText(
                    if (cpe.status == "OFFLINE") R.string.wifi_router_offline else R.string.wifi_router_online)
                return row
            }
        }
    }
}

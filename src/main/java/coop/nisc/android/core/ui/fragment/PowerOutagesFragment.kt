/*
 * Shows the outages from OutagesViewModel in one list made of two adapters joined end to end:
 * pending outages, then recent and past outages together. The loading view follows the live data's
 * loading state. Errors go to the base fragment's handler or else a generic dialog. The fetch
 * starts only when no result is held yet.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.adapter.PowerOutageAdapter
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.OutagesViewModel

/** The outages on the member's accounts: current ones first (with their estimated restoration), then past ones. */
class PowerOutagesFragment : BaseFragment() {

    override fun getPageName() = "outages"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.recycler_list_with_empty_text, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.list)
        val emptyText = view.findViewById<TextView>(R.id.empty_text)
        list.layoutManager = LinearLayoutManager(context)
        val viewModel = ViewModelProvider(this).get(OutagesViewModel::class.java)
        // Each success rebuilds the whole adapter; a null result counts as no outages, which shows
        // the empty text.
        viewModel.liveOutages.observe(viewLifecycleOwner, LoadableResourceObserver(
            onSuccess = { outages ->
                removeLoadingView()
                val current = outages?.pendingOutages ?: ArrayList()
                val past = ArrayList((outages?.recentOutages ?: emptyList()) + (outages?.pastOutages ?: emptyList()))
                emptyText.setText(R.string.contact_no_outages)
                emptyText.visibility = if (current.isEmpty() && past.isEmpty()) View.VISIBLE else View.GONE
                list.adapter = ConcatAdapter(PowerOutageAdapter(current, requireContext(), true), PowerOutageAdapter(past, requireContext()))
            },
            onError = {
                removeLoadingView()
                if (!maybeHandleException(it)) showGenericErrorDialog(getString(R.string.contact_dialog_msg_server_error))
            },
            onLoading = { showLoadingView() }
        ))
        // The ViewModel outlives a rotation, so a recreated view that already has a value gets it
        // re-delivered by the observer instead of fetching again.
        if (savedInstanceState == null || viewModel.liveOutages.value == null) {
            viewModel.getOutages()
        }
    }
}

/*
 * Inflates the list layout with a past-requests header that stays hidden until showHeader is
 * called. onViewCreated then sets the layout manager and calls setupObservers, which subclasses
 * override to observe a different list. The ViewModel comes from the activity, so every tab and
 * its parent share the same data.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.ServiceRequestsListLayoutBinding
import coop.nisc.android.core.ui.adapter.ServiceRequestsAdapter
import coop.nisc.android.core.viewmodel.TrackServiceRequestViewModel

/** One tab of the service requests: as such it lists the past ones; subclasses list other ones. */
open class ServiceRequestListFragment : BaseFragment() {

    protected lateinit var binding: ServiceRequestsListLayoutBinding
    protected lateinit var trackServiceRequestViewModel: TrackServiceRequestViewModel

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ServiceRequestsListLayoutBinding.inflate(inflater, container, false)
        binding.serviceRequestHeader.text = getString(R.string.contact_service_request_past)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        setupObservers()
    }

    protected open fun setupObservers() {
        // Assigned here rather than in onCreateView, so an override must set it too before using
        // it.
        trackServiceRequestViewModel = ViewModelProvider(requireActivity()).get(TrackServiceRequestViewModel::class.java)
        // Each emission builds a new adapter rather than updating the old one.
        trackServiceRequestViewModel.pastServiceRequests.observe(viewLifecycleOwner) { requests ->
            binding.recyclerView.adapter = ServiceRequestsAdapter(requests, true, requireContext())
        }
    }

    /** Shown when this list is the only one, without tabs above it. */
    fun showHeader() {
        // Only valid after onCreateView, since binding is set there.
        binding.serviceRequestHeader.visibility = View.VISIBLE
    }
}

/*
 * Shows the current service requests under a pending header. onCreateView builds the inherited
 * binding and styles the list. setupObservers then takes the activity-scoped view model and swaps
 * in a new adapter for every list it emits.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.ServiceRequestsListLayoutBinding
import coop.nisc.android.core.ui.adapter.ServiceRequestsAdapter
import coop.nisc.android.core.viewmodel.TrackServiceRequestViewModel

class PendingServiceRequestFragment : ServiceRequestListFragment() {
   override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?,
   ): View? {
      // The binding is stored in the inherited field that setupObservers later uses, so the view
      // must be created first.
      binding = ServiceRequestsListLayoutBinding.inflate(inflater, container, false)

      binding.recyclerView.setItemAnimator(DefaultItemAnimator())
      binding.recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL))
      binding.serviceRequestHeader.setText(getString(R.string.contact_service_request_pending))

      return binding.getRoot()
   }

   override fun setupObservers() {
      val parentActivity = activity ?: return
      // Scoping to the activity means other fragments that request this view model class from the
      // same activity receive the same instance and data.
      trackServiceRequestViewModel = ViewModelProvider(parentActivity).get<TrackServiceRequestViewModel>(
         TrackServiceRequestViewModel::class.java
      )
      // If the context is gone, the view model is still assigned, but no observer is added.
      val context = context ?: return
      // Each emission builds a fresh adapter from the whole list.
      trackServiceRequestViewModel.currentServiceRequests.observe(viewLifecycleOwner) { requests ->
         binding.recyclerView.adapter = ServiceRequestsAdapter(requests, false, context)
      }
   }

   override fun getPageName(): Nothing? {
      return null
   }
}

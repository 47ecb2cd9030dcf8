/*
 * Fills the pending-issues tab. Once its view exists, it observes the view model's pending TMS
 * list and rebuilds the list adapter on every emission.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View

import coop.nisc.android.core.ui.adapter.TmsCommunicationIssueAdapter

class TmsPendingCommunicationIssuesFragment : TrackCommuncationsIssuesListFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
    }

    private fun setupObservers() {
        context?.let { context ->
            trackCommunicationIssuesViewModel.pendingTmsIssues.observe(viewLifecycleOwner) {
                // Each emission replaces the adapter, not just its data.
                binding.recyclerView.adapter = TmsCommunicationIssueAdapter(context, it)
            }
        }
    }
}

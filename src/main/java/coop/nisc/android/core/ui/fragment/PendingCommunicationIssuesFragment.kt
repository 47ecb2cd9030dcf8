/*
 * Lists pending communication issues by rebuilding the inherited recycler view's adapter whenever
 * the shared view model publishes a new pending list.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View

import coop.nisc.android.core.ui.adapter.NonTmsCommunicationAdapter

internal class PendingCommunicationIssuesFragment :
   TrackCommuncationsIssuesListFragment() {
   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      setupObservers()
   }

   // Re-lays out the root view every time the fragment resumes
   override fun onResume() {
      super.onResume()
      binding.root.requestLayout()
   }

   private fun setupObservers() {
      // With no context, no observer is registered and the list stays empty.
      val ctx = context ?: return
      // The observer is tied to the view lifecycle and stops with the view. Each emission replaces
      // the adapter with a new one instead of updating the existing one.
      trackCommunicationIssuesViewModel.pendingIssues.observe(viewLifecycleOwner) { items ->
         binding.recyclerView.adapter = NonTmsCommunicationAdapter(ctx, items, subscriberReportCds)
      }
   }
}

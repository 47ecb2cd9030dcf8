/*
 * Loads TMS trouble tickets and splits them into pending and past issues. It observes the ticket
 * load on the trouble-status view model and passes each successful result's two lists into the
 * issues view model. It copies those lists into local fields. The decision methods at the end read
 * the fields to choose between a two-tab pager and a single list. The pager is set up again each
 * time the past list is emitted.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter

import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicket
import coop.nisc.android.core.ui.adapter.TmsCommunicationIssueAdapter
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.TrackCommunicationIssuesViewModel
import coop.nisc.android.core.viewmodel.TroubleStatusViewModel

class TmsTrackCommunicationsIssuesFragment : TrackCommunicationsIssuesFragment() {

    /**
     * Both start empty, so before any data arrives noIssues() is true.
     */
    private var pendingCommunicationIssues: ArrayList<TmsTroubleTicket> = arrayListOf()
    private var pastCommunicationIssues: ArrayList<TmsTroubleTicket> = arrayListOf()

    override fun getPageName(): Nothing? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the flag is already set while the base class's
        // onCreate runs.
        tms = true
        super.onCreate(savedInstanceState)
    }

    override fun setupObservers() {
        activity?.let {
            // Both view models come from the hosting activity's provider, so they outlive this
            // fragment's view.
            troubleStatusViewModel = ViewModelProvider(it).get(TroubleStatusViewModel::class.java)
            trackCommunicationIssuesViewModel = ViewModelProvider(it).get(TrackCommunicationIssuesViewModel::class.java)
            troubleStatusViewModel.liveTmsTickets.observe(viewLifecycleOwner, LoadableResourceObserver(
                onSuccess = {
                    it?.let { pairTicketList ->
                        trackCommunicationIssuesViewModel.setPendingTmsIssues(pairTicketList.pendList)
                        // Pending is pushed before past because only the past observer calls
                        // setupViewPager, and the decision methods read both lists.
                        trackCommunicationIssuesViewModel.setPastTmsIssues(pairTicketList.pastList)
                    }
                    removeLoadingView()
                },
                onError = { ex ->
                    Logger.e(TmsTrackCommunicationsIssuesFragment::class.java, ex?.message, ex)
                    binding.resolveServiceAlert.visibility = View.GONE
                    removeLoadingView()
                    showErrorLoadingIssues()
                },
                onLoading = {
                    showLoadingView()
                }
            ))
            // Only keeps the field current; it does not redraw anything.
            trackCommunicationIssuesViewModel.pendingTmsIssues.observe(viewLifecycleOwner) {
                pendingCommunicationIssues = it
            }
            trackCommunicationIssuesViewModel.pastTmsIssues.observe(viewLifecycleOwner) {
                pastCommunicationIssues = it
                // Rebuilds the pager whenever the past list changes.
                setupViewPager()
            }
        }
    }

    override fun getViewPagerAdapter(): FragmentStateAdapter {
        return object : FragmentStateAdapter(this) {
            /**
             * Page 0 is pending issues, and page 1 is past issues.
             */
            override fun getItemCount() = 2

            override fun createFragment(position: Int): Fragment =
                if (position == 0) TmsPendingCommunicationIssuesFragment() else TmsPastCommunicationIssuesFragment()
        }
    }

    /**
     * Fills the single list used when the pager is hidden, choosing past or pending issues by the
     * flag.
     */
    override fun bindAdapter(isPast: Boolean) {
        context?.let {
            binding.communicationIssueList.adapter = TmsCommunicationIssueAdapter(
                    it,
                    if (isPast) pastCommunicationIssues else pendingCommunicationIssues
                )
        }
    }

    /**
     * Hides the pager when either list is empty. For example, 3 pending and 0 past hides it, while
     * 2 pending and 1 past shows it.
     */
    private fun shouldHideViewPager(pendingCommunicationIssues: ArrayList<TmsTroubleTicket>, pastCommunicationIssues: ArrayList<TmsTroubleTicket>) =
            (pendingCommunicationIssues.isEmpty() || pastCommunicationIssues.isEmpty())

    override fun shouldHideViewPager() = shouldHideViewPager(pendingCommunicationIssues, pastCommunicationIssues)

    /**
     * Whenever the pager is hidden, exactly one of noIssues, pastOnly and pendingOnly is true.
     * Both empty gives noIssues, only past gives pastOnly, and only pending gives pendingOnly.
     */
    override fun noIssues() = pendingCommunicationIssues.isEmpty() && pastCommunicationIssues.isEmpty()

    override fun pastOnly() = pendingCommunicationIssues.isEmpty() && pastCommunicationIssues.isNotEmpty()

    override fun pendingOnly() = pendingCommunicationIssues.isNotEmpty() && pastCommunicationIssues.isEmpty()
}

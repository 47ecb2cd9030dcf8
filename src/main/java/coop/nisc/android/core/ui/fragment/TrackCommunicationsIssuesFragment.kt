/*
 * Loads the member's tickets, pushes the pending and past lists into a shared
 * TrackCommunicationIssuesViewModel, and redraws the screen when the past list arrives.
 * setupViewPager then shows two tabs when both lists have tickets, a single headed list when only
 * one does, or the no-issues note. Subclasses change the fetch through tms, and the adapters and
 * rules through the open methods.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import coop.nisc.android.core.R
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.trouble.TroubleTicket
import coop.nisc.android.core.ui.adapter.NonTmsCommunicationAdapter
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.TrackCommunicationIssuesViewModel
import coop.nisc.android.core.viewmodel.TroubleStatusViewModel

/**
 * The member's communication issues, pending and past: two tabs when both kinds exist, else one
 * list. As such it shows the co-op's own trouble tickets; the TMS subclass shows telecom tickets.
 */
open class TrackCommunicationsIssuesFragment : BaseFragment() {

    /**
     * Read when the view is created to choose the TMS fetch over the general one.
     */
    protected var tms = false
    protected lateinit var binding: coop.nisc.android.core.databinding.FragmentTrackCommunicationsIssuesBinding
    protected lateinit var troubleStatusViewModel: TroubleStatusViewModel
    protected lateinit var trackCommunicationIssuesViewModel: TrackCommunicationIssuesViewModel
    /**
     * Local copies of the ViewModel lists, which the open predicates and bindAdapter read.
     */
    private var pending: ArrayList<TroubleTicket> = arrayListOf()
    private var past: ArrayList<TroubleTicket> = arrayListOf()

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = coop.nisc.android.core.databinding.FragmentTrackCommunicationsIssuesBinding.inflate(inflater, container, false)
        binding.communicationIssueList.layoutManager = LinearLayoutManager(context)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
        // On recreation the activity-scoped ViewModels still hold the lists and the re-attached
        // observers deliver them, so no fetch is made.
        if (savedInstanceState == null) {
            val accounts = SmartHubToothpick.injector.getInstance(AccountRepository::class.java).getAccounts(null)
            if (tms) troubleStatusViewModel.getTmsTickets(accounts) else troubleStatusViewModel.getAllTickets(accounts)
        }
    }

    protected open fun setupObservers() {
        val owner = requireActivity()
        troubleStatusViewModel = ViewModelProvider(owner).get(TroubleStatusViewModel::class.java)
        trackCommunicationIssuesViewModel = ViewModelProvider(owner).get(TrackCommunicationIssuesViewModel::class.java)
        // A null success only removes the loading view. Otherwise pending is set before past,
        // which matters because only the past observer redraws.
        troubleStatusViewModel.liveTickets.observe(viewLifecycleOwner, LoadableResourceObserver(
            onSuccess = {
                it?.let { tickets ->
                    trackCommunicationIssuesViewModel.setPendingIssues(tickets.pendList)
                    trackCommunicationIssuesViewModel.setPastIssues(tickets.pastList)
                }
                removeLoadingView()
            },
            onError = { ex ->
                Logger.e(TrackCommunicationsIssuesFragment::class.java, ex?.message, ex)
                removeLoadingView()
                showErrorLoadingIssues()
            },
            onLoading = { showLoadingView() }
        ))
        // Stored without a redraw; the past observer below reads it when it runs.
        trackCommunicationIssuesViewModel.pendingIssues.observe(viewLifecycleOwner) { pending = it }
        trackCommunicationIssuesViewModel.pastIssues.observe(viewLifecycleOwner) {
            past = it
            // Every past update redraws the screen with whatever pending list is stored at that
            // moment.
            setupViewPager()
        }
    }

    /**
     * Tab 0 holds pending tickets and tab 1 past ones, matching the tab titles set in
     * setupViewPager.
     */
    protected open fun getViewPagerAdapter(): FragmentStateAdapter = object : FragmentStateAdapter(this) {
        override fun getItemCount() = 2

        override fun createFragment(position: Int): Fragment =
            if (position == 0) PendingCommunicationIssuesFragment() else TrackCommuncationsIssuesListFragment.past()
    }

    /**
     * Uses the general adapter on the cached list chosen by isPast.
     */
    protected open fun bindAdapter(isPast: Boolean) {
        binding.communicationIssueList.adapter = NonTmsCommunicationAdapter(
            requireContext(), if (isPast) past else pending, troubleStatusViewModel.subscriberReportCds)
    }

    /**
     * True unless both lists have tickets, so the pager appears only when there are two lists to
     * switch between.
     */
    protected open fun shouldHideViewPager() = pending.isEmpty() || past.isEmpty()

    protected open fun noIssues() = pending.isEmpty() && past.isEmpty()

    protected open fun pastOnly() = pending.isEmpty() && past.isNotEmpty()

    protected open fun pendingOnly() = pending.isNotEmpty() && past.isEmpty()

    /** Tabs when both lists have tickets, else the one list (with its heading) or the no-issues note. */
    protected fun setupViewPager() {
        binding.noIssues.visibility = if (noIssues()) View.VISIBLE else View.GONE
        // Example: 2 pending and 0 past hides the pager, shows the list under the pending heading
        // and binds pending. With 0 and 0 the list is hidden too, leaving only the no-issues note.
        if (shouldHideViewPager()) {
            binding.viewPager.visibility = View.GONE
            binding.tabLayout.visibility = View.GONE
            val one = if (noIssues()) View.GONE else View.VISIBLE
            binding.communicationIssueList.visibility = one
            binding.listHeader.visibility = one
            // When both lists are empty a heading is still set, but it stays hidden.
            binding.listHeader.text = getString(if (pastOnly()) R.string.contact_communication_past else R.string.contact_communication_pending)
            bindAdapter(pastOnly())
        } else {
            binding.communicationIssueList.visibility = View.GONE
            binding.listHeader.visibility = View.GONE
            binding.viewPager.visibility = View.VISIBLE
            binding.tabLayout.visibility = View.VISIBLE
            // A new adapter and mediator are made each time this branch runs.
            binding.viewPager.adapter = getViewPagerAdapter()
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                tab.text = getString(if (position == 0) R.string.contact_communication_pending else R.string.contact_communication_past)
            }.attach()
        }
    }

    protected fun showErrorLoadingIssues() {
        showGenericErrorDialog(getString(R.string.contact_dialog_msg_server_error))
    }
}

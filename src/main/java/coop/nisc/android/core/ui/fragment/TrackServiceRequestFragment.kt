/*
 * Shows the user's service requests on a tab pager split into open/pending and past. On a first
 * load, it asks the contact-us view model for the requests of the stored email address. When the
 * data arrives, it sorts the requests into two ordered lists and stores them in the track view
 * model. The observer on the current list then rebuilds the pager. Both view models come from the
 * activity, so the sorted lists outlive this view, and initialLoad stops them being rebuilt.
 * setupObservers must run before anything reads the view models, because it assigns them.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayoutMediator
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.TrackServiceRequestBinding
import coop.nisc.android.core.pojo.contactus.ServiceRequest
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.viewmodel.ConvergedContactUsViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.TrackServiceRequestViewModel
import javax.inject.Inject

class TrackServiceRequestFragment : BaseFragment() {

    private lateinit var binding: TrackServiceRequestBinding

    private val COMPLETED = "Completed"
    private val CANCELED = "Canceled"
    private val CLOSED = "Closed"
    private val INITIAL_LOAD = "initialLoad"

    @Inject
    lateinit var preferenceManager: PreferenceManager
    private lateinit var trackServiceRequestViewModel: TrackServiceRequestViewModel
    private lateinit var convergedContactUsViewModel: ConvergedContactUsViewModel
    private var pastServiceRequests: ArrayList<ServiceRequest> = arrayListOf()
    private var openAndPendingServiceRequests: ArrayList<ServiceRequest> = arrayListOf()

    private var initialLoad = true

    override fun getPageName(): Nothing? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TrackServiceRequestBinding.inflate(inflater, container, false)

        // During a large outage event, a banner shows the configured limited-history message.
        val largeOutageEvent = coopConfiguration.settings.largeOutageEvent
        if (largeOutageEvent) {
            binding.limitedHistory.limitedHistoryAlert.visibility = View.VISIBLE
            binding.limitedHistory.limitedHistoryAlertText.text = coopConfiguration.settings.outageLimitedHistoryMessage
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A restored flag keeps a recreated view from fetching again when the lists already exist.
        savedInstanceState?.let {
            initialLoad = it.getBoolean(INITIAL_LOAD, true)
        }

        setupObservers()
        // If the shared view model has no current list yet, the saved flag is overridden and the
        // requests are fetched anyway.
        if (trackServiceRequestViewModel.currentServiceRequests.value == null) initialLoad = true
        if (initialLoad) fetchRequests()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(INITIAL_LOAD, initialLoad)
    }

    private fun setupObservers() {
        activity?.let { fragmentActivity ->
            trackServiceRequestViewModel = ViewModelProvider(fragmentActivity).get(TrackServiceRequestViewModel::class.java)
            convergedContactUsViewModel = ViewModelProvider(fragmentActivity).get(ConvergedContactUsViewModel::class.java)
        }
        convergedContactUsViewModel.liveServiceRequestData.observe(viewLifecycleOwner, LoadableResourceObserver(
            {
                // Results are only sorted while initialLoad is true. Later emissions, such as a
                // replay to a newly created view, are ignored, and the lists cached in the track
                // view model are used instead.
                it?.let { if (initialLoad) sortServiceRequests(it) }
            },
            {
                removeLoadingView()
                showGenericErrorDialog(getString(R.string.contact_dialog_msg_server_error))
            },
            {
                showLoadingView()
            }
        ))
        // This observer only stores the past list. The pager is rebuilt from the current-list
        // observer, and sortServiceRequests sets the past list first, so it is already in place.
        trackServiceRequestViewModel.pastServiceRequests.observe(viewLifecycleOwner) { incident ->
            pastServiceRequests = incident
        }
        trackServiceRequestViewModel.currentServiceRequests.observe(viewLifecycleOwner) { incident ->
            openAndPendingServiceRequests = incident
            setupViewPager()
        }
    }

    private fun fetchRequests() {
        // The request is keyed by the email stored in provider preferences.
        convergedContactUsViewModel.getServiceRequests(preferenceManager.providerPreferences.getString("email", "") ?: "")
    }

    private fun sortServiceRequests(requests: List<ServiceRequest>) {
        pastServiceRequests.clear()
        openAndPendingServiceRequests.clear()

        requests.forEach { incident ->
            when {
                // Only these three statuses count as past, and any other status goes to the open
                // list. For example, statuses Open, Closed and Pending put one request in past and
                // two in open.
                incident.soStatCd == COMPLETED || incident.soStatCd == CANCELED || incident.soStatCd == CLOSED -> {
                    pastServiceRequests.add(incident)
                }
                else -> {
                    openAndPendingServiceRequests.add(incident)
                }
            }
        }

        // Lists are sorted only when they hold at least two elements.
        if (pastServiceRequests.size > 1) pastServiceRequests.sortWith(PastServiceRequestComparator())
        if (openAndPendingServiceRequests.size > 1) openAndPendingServiceRequests.sortWith(OpenServiceRequestComparator())

        trackServiceRequestViewModel.setPastServiceRequests(pastServiceRequests)
        trackServiceRequestViewModel.setCurrentServiceRequests(openAndPendingServiceRequests)
        // Cleared after the first sort, so a repeated delivery of the same data is not sorted
        // again.
        initialLoad = false
    }

    private fun setupViewPager() {
        // The tab count is 0, 1 or 2, and is built from the lists as they are at this moment.
        val numTabs = getNumberOfTabs()
        val isPastOnly = isPastOnly()
        binding.viewPager.adapter = ServiceRequestPagerAdapter(this, numTabs, isPastOnly)

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = when (position) {
                // Tab 0 is labelled past only when there are no open requests. Otherwise it shows
                // the pending list, and tab 1 shows the past list.
                0 -> if (isPastOnly) {
                    getString(R.string.contact_service_request_past)
                } else {
                    getString(R.string.contact_service_request_pending)
                }
                1 -> getString(R.string.contact_service_request_past)
                else -> ""
            }
        }.attach()

        // With one tab or none, the tab bar is hidden. The first page is looked up by its tag for
        // position 0 so that it can show its own header instead.
        if (numTabs <= 1) {
            binding.tabLayout.visibility = View.GONE

            val fragment = this.childFragmentManager.findFragmentByTag("f0") as? ServiceRequestListFragment
            fragment?.showHeader()
        }

        // With no requests at all, there are zero tabs, and the empty-state view is shown.
        if (noIssues()) {
            binding.noIssues.visibility = View.VISIBLE
        }

        // The loading view shown by the observer is removed here on success, and in the error
        // callback on failure.
        removeLoadingView()
    }

    private fun getNumberOfTabs(): Int {
        var numTabs = 0
        if (openAndPendingServiceRequests.isNotEmpty()) numTabs++
        if (pastServiceRequests.isNotEmpty()) numTabs++
        return numTabs
    }

    private fun noIssues(): Boolean {
        return openAndPendingServiceRequests.isEmpty() && pastServiceRequests.isEmpty()
    }

    private fun isPastOnly(): Boolean {
        return openAndPendingServiceRequests.isEmpty() && pastServiceRequests.isNotEmpty()
    }
}

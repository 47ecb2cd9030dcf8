/*
 * A tab list of communication tickets that takes its data from activity-scoped ViewModels shared
 * with the parent issues screen. Only an instance made by past() observes anything here: it
 * rebinds the past tickets whenever they change. Other lists come from subclasses.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import coop.nisc.android.core.databinding.RecyclerListBinding
import coop.nisc.android.core.pojo.trouble.SubscriberReportCd
import coop.nisc.android.core.ui.adapter.NonTmsCommunicationAdapter
import coop.nisc.android.core.viewmodel.TrackCommunicationIssuesViewModel
import coop.nisc.android.core.viewmodel.TroubleStatusViewModel

/** One tab of the communication issues: as such it lists the past tickets; subclasses list other ones. */
open class TrackCommuncationsIssuesListFragment : BaseFragment() {

    protected lateinit var binding: RecyclerListBinding
    protected lateinit var trackCommunicationIssuesViewModel: TrackCommunicationIssuesViewModel
    /**
     * Report codes passed to the adapter; empty until onCreateView reads them.
     */
    protected var subscriberReportCds: Map<String?, List<SubscriberReportCd>> = emptyMap()

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerListBinding.inflate(inflater, container, false)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // Scoped to the activity, so this tab sees the lists the parent fragment stores.
        val provider = ViewModelProvider(requireActivity())
        trackCommunicationIssuesViewModel = provider.get(TrackCommunicationIssuesViewModel::class.java)
        // Taken once when the view is created and handed to every adapter built later.
        subscriberReportCds = provider.get(TroubleStatusViewModel::class.java).subscriberReportCds
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the PAST argument, including a bare constructor call, this class binds nothing.
        if (arguments?.getBoolean(PAST) == true) {
            trackCommunicationIssuesViewModel.pastIssues.observe(viewLifecycleOwner) { items ->
                binding.recyclerView.adapter = NonTmsCommunicationAdapter(requireContext(), items, subscriberReportCds)
            }
        }
    }

    companion object {
        private const val PAST = "past"

        /**
         * Factory for the past-tickets tab.
         */
        fun past() = TrackCommuncationsIssuesListFragment().apply { arguments = bundleOf(PAST to true) }
    }
}

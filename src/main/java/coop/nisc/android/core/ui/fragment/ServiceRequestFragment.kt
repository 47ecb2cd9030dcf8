/*
 * Shows a user's service requests split into pending and past lists, either as two tabs or, when
 * only one kind exists, under a single header. onCreateView binds the views and loads the account
 * list, then either reuses requests restored from saved state or asks ConvergedContactUsViewModel
 * for them, sending the stored email and those accounts. When data arrives, sortServiceRequests
 * must run before setupTabHost, because the tab setup and the tab listener read the two lists it
 * builds. The full request list, the selected tab tag and the loaded flag are saved, so a
 * recreated fragment can skip the request.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coop.nisc.android.core.R
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ServiceRequest
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.ui.adapter.ServiceRequestsAdapter
import coop.nisc.android.core.ui.widget.CustomTabHost
import coop.nisc.android.core.viewmodel.ConvergedContactUsViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

import java.util.Collections

import javax.inject.Inject

/**
 *
 * Fragment class for displaying pending or past service requests
 */
class ServiceRequestFragment : BaseFragment() {

    private lateinit var tabHost: CustomTabHost

    private lateinit var serviceRequestHeader: TextView

    private lateinit var noIssues: View

    private lateinit var serviceRequestContainer: RecyclerView

    private lateinit var limitedHistoryAlertContainer: View

    /**
     * Null until requests arrive from the view model or from saved state; onCreateView checks for
     * null to decide whether a fetch is needed.
     */
    private var allServicerequests: ArrayList<ServiceRequest>? = null

    /**
     * Rebuilt on every sortServiceRequests call; being lateinit, it throws if setupTabHost or the
     * tab listener reads it before that first call.
     */
    private lateinit var pastServiceRequests: ArrayList<ServiceRequest>

    private lateinit var openAndPendingServiceRequests: ArrayList<ServiceRequest>

    /**
     * True once data has been shown; onResume uses it to hide or show the loading view, and it is
     * kept across recreation.
     */
    private var loaded: Boolean = false

    private lateinit var limitedHistoryAlertTextView: TextView

    @Inject
    lateinit var preferenceManager: PreferenceManager

    /**
     * Resolved on first use from the app-wide Toothpick injector instead of through field
     * injection.
     */
    private val accountRepository by lazy { SmartHubToothpick.injector.getInstance(AccountRepository::class.java) }

    private lateinit var accounts: ArrayList<Account>

    /**
     * Status codes that mark a request as past; sortServiceRequests compares soStatCd to them with
     * exact equality, so any other value counts as pending.
     */
    private val COMPLETED = "Completed"

    private val CANCELED = "Canceled"

    private val CLOSED = "Closed"

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreateView.
     */
    private val LOADED = "loaded"

    /**
     * Tab tags; onTabChange and the tab restore compare the current tag against these.
     */
    private val PAST_REQUESTS_IDENTIFIER = "pastRequestsIdentifier"

    private val PAST_REQUESTS_TITLE = "Past Requests"

    private val PENDING_REQUESTS_IDENTIFIER = "pendingRequestsIdentifier"

    private val PENDING_REQUESTS_TITLE = "Pending Requests"

    private val ALL_SERVICE_REQUESTS = "allServiceRequests"

    private val SELECTED_TAB = "selectedTab"

    /**
     * Tag of the tab that setupTabHost selects; starts as pending and is replaced by the saved tag
     * on recreation.
     */
    private var selectedTab = PENDING_REQUESTS_IDENTIFIER

    companion object {

        fun create(): ServiceRequestFragment {
            val fragment = ServiceRequestFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.track_service_request, container, false)

        tabHost = view.findViewById(R.id.tabhost)

        noIssues = view.findViewById(R.id.no_issues)

        serviceRequestHeader = view.findViewById(R.id.service_request_header)

        serviceRequestContainer = view.findViewById(R.id.service_request_container)

        limitedHistoryAlertContainer = view.findViewById(R.id.limited_history_alert)

        limitedHistoryAlertTextView = view.findViewById(R.id.limited_history_alert_text)

        serviceRequestContainer.layoutManager = LinearLayoutManager(context)

        serviceRequestContainer.itemAnimator = DefaultItemAnimator()

        serviceRequestContainer.addItemDecoration(

            DividerItemDecoration(
                context,
                DividerItemDecoration.HORIZONTAL
            )
        )

        // Loaded on every view creation, before getServiceRequests sends the list to the view
        // model.
        accounts = accountRepository.getAccounts(null)

        // On recreation the fetched list, tab tag and loaded flag come back; getString falls back
        // to the pending tag when no tag, or a null one, was saved.
        if (savedInstanceState != null) {

            allServicerequests = savedInstanceState.getParcelableArrayList(ALL_SERVICE_REQUESTS)

            selectedTab = savedInstanceState.getString(SELECTED_TAB, PENDING_REQUESTS_IDENTIFIER)

            loaded = savedInstanceState.getBoolean(LOADED)
        }

        // Show limited history alert in a large outage event
        val settings = coopConfiguration.settings

        if (settings.isLargeOutageEvent) {

            limitedHistoryAlertContainer.visibility = View.VISIBLE

            limitedHistoryAlertTextView.text = coopConfiguration.settings.outageLimitedHistoryMessage
        }

        // Restored data is sorted and shown at once; otherwise the loading view goes up and the
        // view model is queried.
        if (allServicerequests != null) {

            sortServiceRequests()

            setupTabHost()

        } else {

            showLoadingView()

            getServiceRequests()
        }

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)

        // Saving the whole list lets a recreated fragment rebuild both lists without fetching
        // again.
        outState.putParcelableArrayList(ALL_SERVICE_REQUESTS, allServicerequests)

        // The tag of the tab showing now is what setupTabHost selects again after recreation.
        outState.putString(SELECTED_TAB, tabHost.currentTabTag)

        outState.putBoolean(LOADED, loaded)
    }

    override fun onResume() {

        super.onResume()

        // On the restored path onCreateView never removes the loading view, so this check does it
        // when loaded is true.
        if (loaded)
            removeLoadingView()
        else
            showLoadingView()
    }

    /**
     * Method to get service request data
     */
    fun getServiceRequests() {

        // Scoped to this fragment, so repeated calls get the same view model instance.
        val viewModel = ViewModelProviders.of(this)
            .get(ConvergedContactUsViewModel::class.java)

        // Of the three callbacks, the first copies a non-null list in and shows it, the second
        // opens an error dialog, and the third shows the loading view and clears loaded.
        viewModel.liveServiceRequestData.observe(this,

            LoadableResourceObserver<ArrayList<ServiceRequest>>(

                { requestList ->

                    if (requestList != null) {

                        // The list is copied into a new ArrayList, so this fragment's list and the
                        // one passed in are separate objects.
                        allServicerequests = ArrayList()

                        allServicerequests?.addAll(requestList)

                        sortServiceRequests()

                        setupTabHost()

                        // loaded is set only after binding, so onResume and saved state reflect
                        // data that is really shown.
                        removeLoadingView()

                        loaded = true
                    }
                },

                {

                    showErrorLoadingData()
                },

                {

                    showLoadingView()

                    // Clearing the flag makes onResume show the loading view again, and the
                    // cleared value is what gets saved.
                    loaded = false
                }
            )
        )

        // Send a request to get service request data
        viewModel.getServiceRequests(

            preferenceManager.providerPreferences.getString("email", "") ?: "",

            accounts
        )
    }

    /**
     * Method used to segregate service requests into pending and past requests.
     * This method is also used to sort service requests
     */
    private fun sortServiceRequests() {

        // Both lists are replaced on each call, so repeated calls do not duplicate entries; with a
        // null full list both stay empty.
        pastServiceRequests = ArrayList()

        openAndPendingServiceRequests = ArrayList()

        if (allServicerequests != null)
            for (serviceRequest in allServicerequests!!) {

                // Segregate service requests into pending and past requests
                if (serviceRequest.soStatCd == COMPLETED
                    || serviceRequest.soStatCd == CANCELED
                    || serviceRequest.soStatCd == CLOSED) {

                    // Past requests are sorted by close date below; one with no close date goes
                    // last.
                    pastServiceRequests.add(serviceRequest)

                } else {

                    // Any status other than the three past ones lands here and is later ordered by
                    // open date, newest first: open dates 3, 8, 5 come out as 8, 5, 3.
                    openAndPendingServiceRequests.add(serviceRequest)
                }
            }

        // Sort past requests with most recent ones at the top
        Collections.sort(pastServiceRequests) { p1, p2 ->

            (p2.soCloseDt ?: 0L).compareTo(p1.soCloseDt ?: 0L)
        }

        // Sort pending requests with most recent ones at the top
        Collections.sort(openAndPendingServiceRequests) { p1, p2 ->

            p2.soOpenDt.compareTo(p1.soOpenDt)
        }
    }

    /**
     * Method used to show the specified service requests
     *
     * @param serviceRequests List used as data source for the Recycler View
     * @param isPassed        Boolean indicating if these are past or pending service requests
     */
    private fun bindServiceRequests(serviceRequests: ArrayList<ServiceRequest>, isPassed: Boolean) {

        // Copied to a local val so the null check holds for the adapter call; with no context
        // nothing is bound and the old adapter stays.
        val context = context

        if (context != null) {

            // Bind service request data and show icons based on request status
            val adapter =

                ServiceRequestsAdapter(
                    serviceRequests,
                    isPassed,
                    context
                )

            // A new adapter replaces the previous one on every call, including each tab switch.
            serviceRequestContainer.adapter = adapter
        }
    }

    /**
     * Method used to display either tabs, static header or a no issues message
     */
    fun setupTabHost() {

        tabHost.setup()

        if (context != null) {

            // Three outcomes: no requests shows the no-issues view, both kinds gives two tabs
            // bound to pending, and one kind shows a fixed header above that list.
            if (openAndPendingServiceRequests.isEmpty() && pastServiceRequests.isEmpty()) {

                noIssues.visibility = View.VISIBLE

            } else {

                if (!openAndPendingServiceRequests.isEmpty() && !pastServiceRequests.isEmpty()) {

                    // Tabs are added only when none exist, so a later call, such as a second data
                    // update, does not duplicate them.
                    if (tabHost.tabWidget.childCount == 0) {

                        addPendingTab()

                        addPastTab()
                    }

                    bindServiceRequests(openAndPendingServiceRequests, false)

                } else if (!openAndPendingServiceRequests.isEmpty()) {

                    serviceRequestHeader.visibility = View.VISIBLE

                    // setText to PENDING_REQUESTS_TITLE, as there are only pending requests present
                    serviceRequestHeader.text = PENDING_REQUESTS_TITLE

                    // Padding is cleared only in the single-header layouts; the two-tab layout
                    // keeps the list's own padding.
                    serviceRequestContainer.setPadding(0, 0, 0, 0)

                    bindServiceRequests(openAndPendingServiceRequests, false)

                } else {

                    serviceRequestHeader.visibility = View.VISIBLE

                    // setText to PAST_REQUESTS_TITLE, as there are only past requests present
                    serviceRequestHeader.text = PAST_REQUESTS_TITLE

                    serviceRequestContainer.setPadding(0, 0, 0, 0)

                    bindServiceRequests(pastServiceRequests, true)
                }
            }
        }

        // Set on every pass, even when no tabs exist; any tag other than pending binds the past
        // list.
        tabHost.setListener(object : CustomTabHost.TabHostListener {

            override fun onTabChange() {

                if (tabHost.currentTabTag == PENDING_REQUESTS_IDENTIFIER)
                    bindServiceRequests(openAndPendingServiceRequests, false)
                else
                    bindServiceRequests(pastServiceRequests, true)
            }
        })

        // Restore previously selected tab
        tabHost.setCurrentTabByTag(selectedTab)
    }

    /**
     * Method used to add the past requests tab
     */
    private fun addPastTab() {

        val context = context

        if (context != null) {

            // The tab content is an empty view; the shared RecyclerView shows the data and is
            // rebound by onTabChange.
            val past = tabHost.newTabSpec(PAST_REQUESTS_IDENTIFIER)

            past.setContent(CustomTabHost.EmptyTabFactory(context))

            past.setIndicator(tabHost.getCustomView(PAST_REQUESTS_TITLE))

            tabHost.addTab(past)
        }
    }

    /**
     * Method used to add the pending requests tab
     */
    private fun addPendingTab() {

        val context = context

        if (context != null) {

            // setupTabHost adds this tab before the past tab, so pending is the first tab.
            val pending = tabHost.newTabSpec(PENDING_REQUESTS_IDENTIFIER)

            pending.setContent(CustomTabHost.EmptyTabFactory(context))

            pending.setIndicator(tabHost.getCustomView(PENDING_REQUESTS_TITLE))

            tabHost.addTab(pending)
        }
    }

    private fun showErrorLoadingData() {

        // The dialog uses the generic error title with the server error message and is built
        // non-cancelable, with finishActivityOnDismiss set.
        val dialogFragment =

            MessageDialogFragment.Builder(

                getString(R.string.generic_dialog_title_error),

                getString(R.string.contact_dialog_msg_server_error)

            )
            .cancelable(false)

            .finishActivityOnDismiss(true)

            .build()

        // Nothing is shown when the fragment has no activity.
        activity?.supportFragmentManager?.let {

            dialogFragment.show(it, MessageDialogFragment.TAG)
        }
    }
}

/*
 * Shows the usage dashboard screen for a chosen set of meters, an account and a service location.
 * onCreate restores those three values from saved state or the launching intent. onPostCreate then
 * hooks the billing-period LiveData, builds the slide-in animation and calls initializeScreen,
 * which shows or hides the dashboard carousel and requests billing periods for the menu. Dashboard
 * widget clicks, received over the Otto bus, and menu navigation both end in loadGraph, which adds
 * the same three values to a bundle and opens the graph screen. setupObservers must run before
 * initializeScreen, because initializeScreen uses the view model that setupObservers assigns.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.squareup.otto.Subscribe

import coop.nisc.android.core.R
import coop.nisc.android.core.event.graph.UsageDashboardWidgetClickedEvent
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.analytics.ButtonEvent
import coop.nisc.android.core.pojo.analytics.GenericEvent
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.ui.fragment.UsageCarouselFragment
import coop.nisc.android.core.ui.fragment.UsageHomeMenuFragment
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.viewmodel.IntervalReadingViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.UsageSettingsViewModel

import java.util.Date

import javax.inject.Inject

/**
 * Displays the Usage Dashboard, containing the In-Home Display Widgets, and Usage Menu.
 */
class UsageHomeActivity : BaseActivity(), UsageHomeMenuFragment.NavigationOptionClickedListener {

    /**
     * Assigned from outside by the member injector through a scope lookup, which is why it is a
     * public lateinit rather than private.
     */
    @Inject
    lateinit var prefs: SharedPreferences

    /**
     * Filled once in onCreate and then handed unchanged to the carousel filter, the menu, the
     * settings and graph screens, and the saved-state bundle.
     */
    private val meters = ArrayList<Meter>()
    /**
     * Built in configureAnimations during onPostCreate; setupDashboard reads it, so it has to be
     * configured before the first initializeScreen call.
     */
    private lateinit var usageDashboardAnimation: AnimationSet
    private lateinit var usageDashboardFragmentCont: ViewGroup
    private lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * When this or account is null, initializeScreen shows the warning dialog and loads nothing.
     */
    private var serviceLocation: ServiceLocation? = null
    private var account: Account? = null
    /**
     * Assigned in setupObservers; initializeScreen dereferences it, so calling it before
     * onPostCreate would throw UninitializedPropertyAccessException.
     */
    private lateinit var intervalReadingViewModel: IntervalReadingViewModel

    private lateinit var usageCarouselFragment: UsageCarouselFragment
    private lateinit var usageMenuFragment: UsageHomeMenuFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(savedInstanceState == null) {
            trackPage()
        }

        setContentView(coop.nisc.android.core.R.layout.usage_home_screen)

        usageDashboardFragmentCont = findViewById(coop.nisc.android.core.R.id.usage_analysis_dashboard_dash_frag_cont)
        // Both fragments come from the inflated layout, so these lookups must follow
        // setContentView, and the casts throw if the layout lacks either fragment.
        usageCarouselFragment = supportFragmentManager.findFragmentById(coop.nisc.android.core.R.id.fragment_usage_dashboard) as UsageCarouselFragment
        usageMenuFragment = supportFragmentManager.findFragmentById(coop.nisc.android.core.R.id.fragment_usage_analysis_menu) as UsageHomeMenuFragment

        swipeRefresh = findViewById(coop.nisc.android.core.R.id.swipe_container)
        // A pull-to-refresh clears the carousel and reruns the whole load. The spinner is stopped
        // at once because loading is shown through the observer's loading callback instead.
        swipeRefresh.setOnRefreshListener {
            analyticsModel.trackButtonEvent(buildReloadEvent())
            usageCarouselFragment.resetData()
            initializeScreen()
            swipeRefresh.isRefreshing = false
        }

        if(savedInstanceState != null) {
            // A missing list leaves meters empty, which initializeScreen then reports as an error.
            meters.addAll(savedInstanceState.getParcelableArrayList(METERS) ?: listOf())
            serviceLocation = savedInstanceState.getParcelable(SERVICE_LOCATION)
            account = savedInstanceState.getParcelable(ACCOUNT)
        }
        else {
            // These extra keys must match the ones written by the screens that launch this one and
            // by showUsageGraphSettings and loadGraph.
            meters.addAll(intent.getParcelableArrayListExtra("coop.nisc.android.core.meters") ?: listOf())
            serviceLocation = intent.getParcelableExtra("coop.nisc.android.core.ServiceLocation")
            account = intent.getParcelableExtra("coop.nisc.android.core.Account")
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Observers are attached before initializeScreen so that the billing-period request it
        // makes already has a listener.
        setupObservers()
        setTitle(R.string.usage_title_analysis_menu)

        configureAnimations()
        initializeScreen()
        initSettings()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under their own keys so that a recreated activity reads them back instead of the
        // intent extras.
        outState.putParcelableArrayList(METERS, meters)
        outState.putParcelable(SERVICE_LOCATION, serviceLocation)
        outState.putParcelable(ACCOUNT, account)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.usage_analysis_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // Any other item id falls through to the default handling in super.
            R.id.options_menu_usage_settings -> showUsageGraphSettings()
        }

        return super.onOptionsItemSelected(item)
    }
    /**
     * Called from onPostCreate and on refresh to set the correct data to initialize the screen
     */
    private fun initializeScreen() {
        // All three are required. For example, a non-empty meter list with a null account skips
        // the dashboard and the request and shows the warning.
        val areArgumentsValid = meters.isNotEmpty() && account != null && serviceLocation != null

        if(areArgumentsValid) {
            setupDashboard()
            // The result arrives asynchronously through the liveBillingPeriods observer set up in
            // setupObservers.
            intervalReadingViewModel.getBillingPeriods(meters)
        }
        else
            handleError()
    }

    /**
     * Checks meters list to see if Dashboard In-Home Widgets are supported.
     * If supported, these are the steps to the dashboard appearing:
     *
     * 1. Set Dashboard Visibility to VISIBLE
     * 2. Animate the Dashboard Coming into View
     * 3. Set the Data in the Carousel.
     *
     * Otherwise the Dashboard is hidden
     */
    private fun setupDashboard() {
        val ids = arrayListOf<MeterId>()

        /**
         * only get certain meters for Dashboard...
         *
         * meters can be on the dashboard if their daily "show" value is true
         */
        for (m in meters) {
            // A null presentment profile or daily entry counts as not shown. A meter whose daily
            // entry is shown but whose meterId is null is skipped.
            val isDailySupported = m.presentmentProfile?.daily?.show() ?: false
            if(isDailySupported) {
                m.meterId?.let { mtrId -> ids.add(mtrId) }
            }
        }

        // For example, with two meters of which only one has daily shown, the dashboard appears
        // with that single id.
        val areDashboardsSupported = ids.isNotEmpty()

        if(areDashboardsSupported) {
            usageDashboardFragmentCont.visibility = View.VISIBLE

            //do animation
            usageDashboardFragmentCont.startAnimation(usageDashboardAnimation)

            /**
             * set data in carousel
             */
            val locationId = this.serviceLocation?.serviceLocationId?.serviceLocation
            val accountId = this.account?.summary?.id?.acctNbr?.toString()

            usageCarouselFragment.loadDashboardUsage(locationId, accountId, ids)
        }
        else {
            usageDashboardFragmentCont.visibility = View.GONE
        }
    }

    /**
     * Pass local data (Account/SL/Meters) to the Usage Settings view model
     */
    private fun initSettings() {
        // Because the provider is scoped to this activity, the same settings view model instance
        // is returned across configuration changes.
        val usageSettingsViewModel = ViewModelProvider(this).get(UsageSettingsViewModel::class.java)
        val account = this.account
        // Local copies let the null checks smart-cast. If either value is null, the settings view
        // model is never initialized.
        val serviceLocation = this.serviceLocation

        if(account != null && serviceLocation != null) {
            usageSettingsViewModel.init(meters, account, serviceLocation)
        }
    }


    /**
     * Observe billing periods, loading and error states from IntervalReadingViewModel
     */
    private fun setupObservers() {
        intervalReadingViewModel = ViewModelProvider(this).get(IntervalReadingViewModel::class.java)
        // The three callbacks, in order, handle a success, an error and the loading state. A
        // success carrying null is ignored, so the loading indicator stays up.
        intervalReadingViewModel.liveBillingPeriods.observe(this,
            LoadableResourceObserver(
                { billingPeriods: List<BillingPeriod>? ->
                    if(billingPeriods != null) {
                        removeLoading()

                        /**
                         * pass the meters and loaded billing periods to the menu
                         */
                        usageMenuFragment.setRequestInfo(meters, billingPeriods)
                    }
                },
                {
                    // A load failure removes the indicator and then shows the same no-meters
                    // warning used for invalid inputs.
                    removeLoading()
                    handleError()

                },
                { showLoading() }
            )
        )
    }

    @Subscribe
    fun onDashboardWidgetClicked(event: UsageDashboardWidgetClickedEvent) {
        val electricOrGasMeters = arrayListOf<Meter>()
        for (m in meters) {
            // Only meters whose actual profile is shown count. If there are none, the click is
            // ignored entirely, with no analytics event and no graph.
            val isActualSupported = m.presentmentProfile?.actual?.show() ?: false
            if(isActualSupported) {
                electricOrGasMeters.add(m)
            }
        }

        val hasElectricOrGasMeters = electricOrGasMeters.isNotEmpty()
        if(!hasElectricOrGasMeters) return

        val b = event.args

        // The clicked date is read as epoch milliseconds, and a missing key reads as 0.
        val date = Date(b.getLong("coop.nisc.android.core.Date"))
        // The difference between the clicked date and now becomes the numeric value of the
        // analytics event.
        val daysInPast = UtilDate.getUnitDiff(date, Date(), 5)
        val e = buildOverviewClickedEvent(daysInPast)

        analyticsModel.trackGenericEvent(e)

        // The event's own bundle is passed on and gets mutated by loadGraph.
        loadGraph(b)
    }

    /**
     * Menu navigation takes the same path as a widget click, just without the analytics event.
     */
    override fun navigationOptionClicked(args: Bundle) {
        loadGraph(args)
    }

    private fun showUsageGraphSettings() {
        // The settings screen receives the current selection under the same extra keys that
        // onCreate reads.
        val i = Intent(this, UsageSettingsActivity::class.java).apply {
            putExtra("coop.nisc.android.core.ServiceLocation", serviceLocation)
            putExtra("coop.nisc.android.core.meters", meters)
            putExtra("coop.nisc.android.core.Account", account)
        }

        startActivityForResult(i, 117)
    }

    private fun loadGraph(args: Bundle) {
        // The caller's bundle is modified in place, so the graph screen receives the selection
        // together with any keys the caller had already set.
        args.apply {
            putParcelable("coop.nisc.android.core.ServiceLocation", serviceLocation)
            putParcelable("coop.nisc.android.core.Account", account)
            putParcelableArrayList("coop.nisc.android.core.meters", meters)
        }

        val i = Intent(this, UsageGraphActivity::class.java).apply {
            putExtras(args)
        }

        startActivity(i)
    }

    /**
     * Configure the animation that slides the dashboard into view
     */
    private fun configureAnimations() {
        usageDashboardAnimation = AnimationSet(true)

        // The view moves on Y from one full own height above its position to its resting position,
        // over 300 ms.
        val translate = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f , Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f).apply {
            duration = 300
            interpolator = AccelerateInterpolator(2.0f)
        }

        usageDashboardAnimation.addAnimation(translate)
    }
    /**
     * Shows the no-meters warning dialog
     */
    private fun handleError() {
        // This is the same dialog for missing inputs and for a failed billing-period load.
        showMessage(getString(R.string.generic_dialog_title_warning),
            getString(R.string.usage_dialog_msg_no_meters), true)
    }

    private fun trackPage() {
        val pageName = this.pageName
        // The page view is reported with both the computed page name and the runtime class name.
        val className= javaClass.simpleName
        analyticsModel.trackPageView(pageName, className)
    }

    private fun buildReloadEvent() : ButtonEvent {
        return ButtonEvent("Reload Usage Data", pageName, javaClass.simpleName)
    }

    private fun buildOverviewClickedEvent(daysInPast : Int) : GenericEvent {
        return GenericEvent("dailyOverviewCellClicked", "14 Day Overview Cell Clicked", daysInPast, pageName, javaClass.simpleName)
    }

    /**
     * Recomputed on every read from the same two fixed arguments.
     */
    val pageName: String
        get() = UtilAnalytics.buildPageView("usage", "usageHomeScreen")

    /**
     * These keys are used only for the saved-state bundle and differ from the intent extra keys.
     */
    companion object {
        private const val ACCOUNT = "account"
        private const val SERVICE_LOCATION = "serviceLocation"
        private const val METERS = "meters"
    }
}

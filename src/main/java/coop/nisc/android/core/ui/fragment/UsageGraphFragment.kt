/*
 * Shows meter usage as a chart that flips with a summary/details pager, and moves through time
 * ranges in response to chart gestures. On a first start, onViewCreated reads meters, location and
 * account from the intent and asks for billing periods. The billing-period observer then sets up
 * the injected ViewTypeController and calls requestUsageAndWeather. That call issues interval,
 * demand and time-of-use requests through activity-scoped view models, unless graphCache already
 * holds a chart for the same request. Each reading observer funnels into updateBillingPeriods,
 * which either refreshes billing periods or moves on to weather and showGraph. Gesture events from
 * the bus call doChartAction, which must move the controller before requesting, because every
 * request builder reads the controller's current view range.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.squareup.otto.Subscribe
import coop.nisc.android.core.R
import coop.nisc.android.core.comparator.BillingPeriodComparator
import coop.nisc.android.core.databinding.FragmentUsageGraphBinding
import coop.nisc.android.core.databinding.UsageGraphChartViewBinding
import coop.nisc.android.core.databinding.UsageGraphSummaryDetailsBinding
import coop.nisc.android.core.event.graph.ChartFlingEvent
import coop.nisc.android.core.event.graph.ChartSingleTappedEvent
import coop.nisc.android.core.gesture.Gesture
import coop.nisc.android.core.graph.ChartAdapter
import coop.nisc.android.core.graph.CombinedChartWithLabels
import coop.nisc.android.core.graph.GraphAction
import coop.nisc.android.core.graph.GraphEntryData
import coop.nisc.android.core.graph.UsageColorCache
import coop.nisc.android.core.graph.UsageGraphCache
import coop.nisc.android.core.graph.UsageGraphCacheData
import coop.nisc.android.core.graph.controller.ViewTypeController
import coop.nisc.android.core.graph.factory.ChartFactory
import coop.nisc.android.core.graph.view.GraphViewType
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.graph.view.impl.MonthGraphViewType
import coop.nisc.android.core.listener.graph.UsageChartGestureListener
import coop.nisc.android.core.listener.graph.UsageChartTouchListener
import coop.nisc.android.core.pojo.MultiSelectItem
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.meter.UsagePreferences
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.reading.UsageRequest
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.pojo.weather.WeatherRequest
import coop.nisc.android.core.pojo.weather.WeatherSummary
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.activity.UsageGraphActivity
import coop.nisc.android.core.ui.activity.UsageSettingsActivity
import coop.nisc.android.core.ui.adapter.MeterArrayAdapter
import coop.nisc.android.core.ui.animation.Flip3dAnimation
import coop.nisc.android.core.ui.widget.FloatingSpinner
import coop.nisc.android.core.ui.widget.MultiSelectFloatingSpinner
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilPrimaryColors
import coop.nisc.android.core.util.UtilUsage
import coop.nisc.android.core.viewmodel.IntervalReadingViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.TouReadingViewModel
import coop.nisc.android.core.viewmodel.UsageSummaryAndDetailsViewModel
import coop.nisc.android.core.viewmodel.WeatherViewModel
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

/**
 * Fragment that displays graph of usage readings
 */
class UsageGraphFragment : BaseFragment(), MultiSelectFloatingSpinner.MultiSelectFloatingSpinnerListener {

    //// Properties

    private val GRAPH_VISIBLE = "graphVisible"
    /**
     * Bundle keys shared by onSaveInstanceState and the restore branch of onViewCreated. Each
     * value must be written and read under the same key.
     */
    private val CONTROLLER_NEEDS_TO_BE_DECREMENTED = "controllerNeedsToBeDecremented"
    private val ANIMATE_START_POINT = "animateStartPoint"
    private val CURRENT_GRAPH_ACTION = "currentGraphActon"
    private val CURRENT_BILLING_PERIODS = "currentBillingPeriods"
    private val CURRENT_VIEW_TYPE = "currentViewType"
    private val CURRENT_START_TIME = "currentStartTime"
    private val SELECTED_METERS = "selectedMeters"
    private val COLOR_CACHE = "colorCache"
    private val MOST_RECENT_REQUEST = "mostRecentRequest"
    private val INITIAL_LOAD = "initialLoad"

    /**
     * Stays true until the first billing-period response has set up the controller and issued the
     * first requests. It is saved in the bundle, so a recreated fragment requests billing periods
     * again only if that first load never finished.
     */
    private var initialLoad = true
    /**
     * True while the chart face is shown and false while the summary/details face is shown.
     * flipGraph toggles it right after starting the flip animation.
     */
    private var graphVisible = true
    /**
     * Touch point of the latest fling or successful tap. smallToLargeAnimation uses it as the
     * pivot for the zoom-in played on ACTION_MOVE_DOWN.
     */
    private var animateStartPoint = PointF(0f, 0f)

    /**
     * Last navigation action, which decides the slide or zoom animations in
     * updateGraphAnimatorAnimations. It is reset to ACTION_RESTORE whenever the chart face is
     * shown, so a later redraw with no new action plays no animation.
     */
    private var currentGraphAction: GraphAction? = null
    /**
     * Readings nested by meter, then rate type, then flow direction, then an Int key to a Read.
     * The request methods replace this map with an empty one just before each new request, and the
     * observer fills it when the response arrives.
     */
    private var currentIntervalReadings = HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>()
    /**
     * Demand readings in the same nested shape, filled from liveDemandReadings.
     */
    private var currentDemandReadings = HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>()
    /**
     * Time-of-use readings in the same nested shape. When showTimeOfUse is on, showGraph draws
     * these instead of the interval readings.
     */
    private var currentTouReadings = HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>()
    /**
     * Set to null while a weather request is pending. It is passed to the chart factory and stored
     * with each cached chart.
     */
    private var currentWeather: WeatherSummary? = null
    /**
     * Replaced by a sorted copy whenever billing periods arrive. updateBillingPeriods takes its
     * first element as the earliest start, which relies on that sort and on the list not being
     * empty.
     */
    private var currentBillingPeriods = ArrayList<BillingPeriod>()
    /**
     * Built charts with their readings and weather, keyed by the TOU or interval request. It is
     * not saved in the bundle, and it is cleared when settings or the meter selection change.
     */
    private var graphCache: UsageGraphCache = UsageGraphCache()

    /**
     * Assigned in onCreateView, which runs before onViewCreated uses any of them.
     */
    private lateinit var binding: FragmentUsageGraphBinding
    private lateinit var summaryDetailsBinding: UsageGraphSummaryDetailsBinding
    private lateinit var chartViewBinding: UsageGraphChartViewBinding

    /**
     * Set by handleMissingBillingPeriods. While it is set, updateBillingPeriods forces a
     * billing-period refresh, and the billing-period observer then steps the controller back one
     * range and clears the flag.
     */
    private var controllerNeedsToBeDecremented = false

    /**
     * Obtained from the activity in setupObservers, so they outlive this fragment's view. Their
     * LiveData redelivers the last value to observers registered after a recreation.
     */
    private lateinit var intervalReadingViewModel: IntervalReadingViewModel
    private lateinit var touReadingViewModel: TouReadingViewModel
    private lateinit var weatherViewModel: WeatherViewModel
    private lateinit var summaryAndDetailsViewModel: UsageSummaryAndDetailsViewModel

    /**
     * Loaded in onViewCreated and again after a settings change. Its flags choose which requests
     * run and which series showGraph draws.
     */
    private lateinit var usagePreferences: UsagePreferences
    /**
     * Built from resource arrays on a fresh start and restored from the bundle after a recreation.
     */
    private lateinit var colorCache: UsageColorCache

    /**
     * Written by storeRequest on every showGraph call. handleUsageException uses it to return the
     * controller to the last drawn range after a failed request.
     */
    private var mostRecentRequest: UsageRequest? = null

    /**
     * True only while tryToShowStoredGraph pushes cached data into the view models. During that
     * time the observers just store what they receive and start no new load or redraw.
     */
    private var usingStoredGraph = false

    @Inject
    lateinit var chartFactory: ChartFactory

    /**
     * Holds the current view type and view range. Titles, requests, weather and chart building all
     * read their dates from it.
     */
    @Inject
    lateinit var controller: ViewTypeController

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Every meter passed in through the intent. Requests are always built from this full list.
     */
    private lateinit var meters: ArrayList<Meter>
    /**
     * Subset of meters drawn on the chart. It starts as a copy of meters and is narrowed by the
     * multi-select spinner or by tryToGoDown.
     */
    private lateinit var selectedMeters: ArrayList<Meter>

    /**
     * Snapshot of the controller's view type and range start, saved to the bundle so
     * setupGraphController can restore the same range. A start of 0 means nothing was saved.
     */
    private var currentViewType: ViewType? = null
    private var currentStartTime = 0L

    /**
     * Taken from the intent or the bundle. An empty object is created when the extra is missing.
     */
    private lateinit var serviceLocation: ServiceLocation
    private lateinit var account: Account

    //// Lifecycle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Recreation path: restores every value written in onSaveInstanceState. The controller's
        // own state is not in the bundle, so setupGraphController rebuilds it from the restored
        // billing periods and view type.
        if (savedInstanceState != null) {
            initialLoad = savedInstanceState.getBoolean(INITIAL_LOAD, false)

            graphVisible = savedInstanceState.getBoolean(GRAPH_VISIBLE, true)
            controllerNeedsToBeDecremented = savedInstanceState.getBoolean(CONTROLLER_NEEDS_TO_BE_DECREMENTED, false)
            animateStartPoint = savedInstanceState.getParcelable(ANIMATE_START_POINT)
                ?: PointF(0f, 0f)
            currentGraphAction =
                savedInstanceState.getSerializable(CURRENT_GRAPH_ACTION) as? GraphAction
            // Uses the same key as the intent extra read on a first start and passed on to the
            // settings screen.
            meters = savedInstanceState.getParcelableArrayList("coop.nisc.android.core.meters") ?: ArrayList()
            selectedMeters = savedInstanceState.getParcelableArrayList(SELECTED_METERS)
                ?: ArrayList()
            serviceLocation =
                savedInstanceState.getParcelable("coop.nisc.android.core.ServiceLocation") ?: ServiceLocation()
            account = savedInstanceState.getParcelable("coop.nisc.android.core.Account") ?: Account()
            currentBillingPeriods =
                savedInstanceState.getParcelableArrayList(CURRENT_BILLING_PERIODS) ?: ArrayList()
            currentViewType = savedInstanceState.getSerializable(CURRENT_VIEW_TYPE) as? ViewType
            currentStartTime = savedInstanceState.getLong(CURRENT_START_TIME)
            colorCache = savedInstanceState.getParcelable(COLOR_CACHE) ?: UsageColorCache()
            mostRecentRequest =
                savedInstanceState.getSerializable(MOST_RECENT_REQUEST) as? UsageRequest

            setupGraphController()
        } else {
            // First-start path: every meter starts selected and colors come from resources. The
            // controller is configured later, when billing periods arrive.
            meters = activity?.intent?.getParcelableArrayListExtra("coop.nisc.android.core.meters") ?: ArrayList()
            selectedMeters = ArrayList(meters)
            serviceLocation =
                activity?.intent?.getParcelableExtra("coop.nisc.android.core.ServiceLocation") ?: ServiceLocation()
            account = activity?.intent?.getParcelableExtra("coop.nisc.android.core.Account") ?: Account()

            setupColorCache()
        }

        // Preferences are corrected against the configuration and meters before any request is
        // built from them.
        usagePreferences = UsagePreferences.load(sharedPreferences)
        val configuration = getCoopConfiguration()
        validateUsagePreferences(usagePreferences, configuration, sharedPreferences, meters)
        // setupObservers must run before setupMeterSpinners and before the getBillingPeriods call
        // below, because both use the view models that setupObservers assigns.
        updateGraphVisibility()
        setButtonColors()
        setupViewPager()
        setupObservers()
        setupMeterSpinners()
        setupListeners()

        // Only an unfinished first load requests billing periods. The response then sets up the
        // controller and starts the first data requests.
        if (initialLoad) {
            intervalReadingViewModel.getBillingPeriods(meters)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent container. The two included layouts are kept as separate
        // bindings so their views can be reached directly.
        binding = FragmentUsageGraphBinding.inflate(inflater)
        summaryDetailsBinding = binding.usageGraphFragmentGraphDetailsCont
        chartViewBinding = binding.usageGraphChartView

        return binding.root
    }

    /**
     * Saves the navigation state, meters, selection, billing periods and colors. graphCache and
     * the reading maps are not saved, because the activity-scoped view models still hold the
     * readings.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(INITIAL_LOAD, initialLoad)
        outState.putBoolean(GRAPH_VISIBLE, graphVisible)
        outState.putBoolean(CONTROLLER_NEEDS_TO_BE_DECREMENTED, controllerNeedsToBeDecremented)
        outState.putParcelable(ANIMATE_START_POINT, animateStartPoint)
        outState.putSerializable(CURRENT_GRAPH_ACTION, currentGraphAction)
        outState.putSerializable(CURRENT_VIEW_TYPE, currentViewType)
        outState.putLong(CURRENT_START_TIME, currentStartTime)
        outState.putParcelableArrayList("coop.nisc.android.core.meters", meters)
        outState.putParcelableArrayList(SELECTED_METERS, selectedMeters)
        outState.putParcelable("coop.nisc.android.core.ServiceLocation", serviceLocation)
        outState.putParcelable("coop.nisc.android.core.Account", account)
        outState.putParcelableArrayList(CURRENT_BILLING_PERIODS, currentBillingPeriods)
        outState.putParcelable(COLOR_CACHE, colorCache)
        outState.putSerializable(MOST_RECENT_REQUEST, mostRecentRequest)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when the settings screen, started with request code 117, returns result
        // code 1800. Any other result is ignored.
        if (requestCode == 117
            && resultCode == 1800
        ) {
            handleSettingsChanges()
        }
    }

    //// Setup

    /**
     * Initialize the viewpager for the usage summary/details
     */
    private fun setupViewPager() {
        // Two fixed pages: position 0 is the summary and every other position is the details page.
        val viewPagerAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 2

            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> UsageSummaryFragment()
                else -> UsageDetailsFragment()
            }
        }
        summaryDetailsBinding.viewPager.adapter = viewPagerAdapter

        // Tab titles follow the same positions. attach() links the tabs to the pager once the
        // adapter has been set.
        TabLayoutMediator(summaryDetailsBinding.tabLayout, summaryDetailsBinding.viewPager) { tab, position ->
            tab.text = when(position) {
                0 -> context?.getString(R.string.usage_summary_tab_title)
                1 -> context?.getString(R.string.usage_details_tab_title)
                else -> ""
            }
        }.attach()
    }

    /**
     * Set the primary color for the info and settings icons of the graph and the summary/details
     */
    private fun setButtonColors() {
        UtilPrimaryColors.setSVGAsPrimaryColor(chartViewBinding.infoButton)
        UtilPrimaryColors.setSVGAsPrimaryColor(chartViewBinding.settingsButton)

        UtilPrimaryColors.setSVGAsPrimaryColor(summaryDetailsBinding.usageSummaryDetailsInfoImage)
        UtilPrimaryColors.setSVGAsPrimaryColor(summaryDetailsBinding.usageSummaryDetailsSettingsImage)
    }

    /**
     * Sets up the meter spinners of the graph and the summary/details, hiding them when there is only one meter
     */
    private fun setupMeterSpinners() {
        val meterSpinner = binding.usageGraphMeterSpinner
        val meterSpinnerDetails = summaryDetailsBinding.usageSummaryDetailsMeterSpinner

        // With exactly one meter both spinners are hidden and that meter goes straight to the
        // summary/details view model. Otherwise the graph spinner is a multi-select and the
        // details spinner picks a single meter.
        if (meters.size == 1) {
            meterSpinner.visibility = View.GONE
            meterSpinnerDetails.visibility = View.GONE
            summaryAndDetailsViewModel.selectMeter(meters.first())
        } else {
            // Skipped entirely while the fragment has no context.
            context?.let {
                meterSpinner.setFloatingText(getString(R.string.usage_label_meter))
                meterSpinner.setListener(this)
                val multiSelectItems = getMultiSelectItemsForMeters(meters)
                // After a recreation, selectedMeters can be smaller than meters, so the dialog
                // opens with only the restored selection checked.
                val selectedMultiSelectItems = getMultiSelectItemsForMeters(selectedMeters)
                val spinnerSuffix = getString(R.string.usage_text_select_meters)
                meterSpinner.setItemsForMultiSelectDialog(multiSelectItems, selectedMultiSelectItems, spinnerSuffix)

                meterSpinnerDetails.setAdapter(MeterArrayAdapter(it, meters))
                meterSpinnerDetails.setFirstItemIsLabel(false)
                meterSpinnerDetails.setFloatingText(it.getString(R.string.usage_text_choose_meter))

                // pos indexes meters, the same list the adapter was built from, because the first
                // item is not treated as a label.
                meterSpinnerDetails.setListener(object : FloatingSpinner.FloatingSpinnerListener {
                    override fun onItemSelected(pos: Int) {
                        summaryAndDetailsViewModel.selectMeter(meters[pos])
                    }
                })
            }
        }
    }

    /**
     * Can't show time of use without a TOU meter
     * Can't show demand if the first meter isn't electric
     * Can't show weather or cost if the configuration doesn't allow it
     */
    private fun validateUsagePreferences(
            usagePreferences: UsagePreferences,
            configuration: CoopConfiguration,
            sharedPreferences: SharedPreferences,
            meters: List<Meter>) {

        // With no meters, firstMeter is null and the check treats it as non-electric, so demand is
        // switched off as well.
        val firstMeter = meters.firstOrNull()
        if (firstMeter?.industry != Industry.ELECTRIC && usagePreferences.showDemand) {
            usagePreferences.showDemand = false
            // Whenever a series is removed here, usage is switched on in its place. Weather is
            // removed without a replacement.
            usagePreferences.showUsage = true
        }

        if (!configuration.isWeatherEnabled) {
            usagePreferences.showWeather = false
        }

        if (!configuration.settings.includeCostOnGraph && usagePreferences.showCost) {
            usagePreferences.showCost = false
            usagePreferences.showUsage = true
        }

        // Checks every meter, not only the first. Example: with two meters where only the second
        // is TOU, time of use stays on.
        if (usagePreferences.showTimeOfUse) {
            val hasTOUMeter = meters.any { meter ->
                meter.isTou
            }
            if (!hasTOUMeter) {
                usagePreferences.showTimeOfUse = false
                usagePreferences.touRatePreferences = null
                usagePreferences.showUsage = true
            }
        }

        // Saves the corrected flags so the next load and the settings screen see the same values.
        usagePreferences.save(sharedPreferences)
    }

    /**
     * Get the default colors from the resource arrays
     */
    private fun setupColorCache() {
        // When there is no context, both lists are empty and the cache starts with no default
        // colors.
        val usageColors = context?.resources?.getIntArray(R.array.usage_default_colors)?.toMutableList() ?: mutableListOf()
        val demandColors = context?.resources?.getIntArray(R.array.demand_default_colors)?.toMutableList() ?: mutableListOf()
        colorCache = UsageColorCache(usageColors, demandColors)
    }

    private fun setupGraphController() {
        // The billing periods are assigned ahead of any setViewType call.
        controller.billingPeriods = currentBillingPeriods

        val savedViewType = currentViewType
        // The saved view type and start are used only when both are present. A start of 0L means
        // nothing was saved.
        if (savedViewType != null && currentStartTime != 0L) {
            controller.setViewType(savedViewType, Date(currentStartTime))
        } else {
            // -1000 is the default when no offset argument is given. Example: with no offset
            // argument the value is -1000, so the date argument is used instead, and it defaults
            // to now. ViewType.safeValueOf receives an empty string when the view type argument is
            // missing.
            val offset = arguments?.getInt("coop.nisc.android.core.Offset", -1000)
                ?: -1000
            val viewTypeString = arguments?.getString("coop.nisc.android.core.ViewType") ?: ""
            val safeViewType = ViewType.safeValueOf(viewTypeString)

            if (offset == -1000) {
                val date = UtilDate.getServerDate(arguments?.getLong("coop.nisc.android.core.Date", Date().time)
                        ?: Date().time)
                controller.setViewType(safeViewType, date)
            } else {
                controller.setViewType(safeViewType, offset)
            }
        }

        setTitle()
    }

    private fun setupListeners() {
        // The same actions are wired on both faces, so the flip and the settings screen can be
        // reached from either side.
        val infoAction = View.OnClickListener { flipGraph() }
        chartViewBinding.infoButton.setOnClickListener(infoAction)
        summaryDetailsBinding.usageSummaryDetailsInfoImage.setOnClickListener(infoAction)

        val settingsAction = View.OnClickListener { showUsageGraphSettings() }
        chartViewBinding.settingsButton.setOnClickListener(settingsAction)
        summaryDetailsBinding.usageSummaryDetailsSettingsImage.setOnClickListener(settingsAction)
    }

    /**
     * Set the title of the activity and the header above the summary/details
     */
    private fun setTitle() {
        // The activity title comes from getTitle, and the header above the summary/details shows
        // the controller's chart title.
        activity?.setTitle(getTitle(controller.currentViewType, controller.currentViewRange.currentBillingPeriod, context))
        summaryDetailsBinding.usageSummaryDetailsHeader.text = controller.chartTitle
    }

    private fun getTitle(viewType: GraphViewType, currentBillingPeriod: BillingPeriod?, context: Context?): String? {
        // Week and Day fill the template with the view type's display name. Month returns null
        // when there is no current billing period; otherwise it uses the unbilled title, or the
        // billed title with the revenue month's month and year. Year reads the calendar year of
        // the range start on the server calendar. Every other type gives null.
        return when (viewType.viewType) {
            ViewType.Week -> context?.getString(R.string.usage_title_usage_template,
                    viewType.viewType.displayName)
            ViewType.Day -> context?.getString(R.string.usage_title_usage_template,
                    viewType.viewType.displayName)
            ViewType.Month -> {
                currentBillingPeriod?.let {
                    val revenueMonth = it.revenueMonth
                    if (UtilUsage.isUnbilled(it)) {
                        context?.getString(R.string.usage_title_unbilled_usage)
                    } else {
                        context?.getString(R.string.usage_title_billed_usage,
                                revenueMonth.month,
                                revenueMonth.year)
                    }
                }
            }
            ViewType.Year -> {
                val calendar = UtilDate.getServerCalendarInstance(viewType.current.start)
                context?.getString(R.string.usage_title_billed_usage_yearly_template,
                        calendar[Calendar.YEAR])

            }
            else -> {
                null
            }
        }
    }

    private fun getMultiSelectItemsForMeters(meters: ArrayList<Meter>): ArrayList<MultiSelectItem> {
        // The checked state is read from the selectedMeters field, not from the parameter, so
        // calling this with selectedMeters marks every item as checked.
        var items = ArrayList<MultiSelectItem>()
        for (meter: Meter in meters) {
            val displayText = UtilUsage.getMeterNumberAndDescription(meter)
            items.add(MultiSelectItem(meter, displayText, selectedMeters.contains(meter)))
        }
        return items
    }

    private fun showUsageGraphSettings() {
        // Passes the same meters, location and account. The result comes back through
        // onActivityResult.
        val intent = Intent(activity, UsageSettingsActivity::class.java)
        intent.putExtra("coop.nisc.android.core.ServiceLocation", serviceLocation)
        intent.putExtra("coop.nisc.android.core.meters", meters)
        intent.putExtra("coop.nisc.android.core.Account", account)
        startActivityForResult(intent, 117)
    }

    private fun handleSettingsChanges() {
        // Both caches are cleared because their charts and colors were built under the old
        // preferences. Preferences are reloaded before requesting, since the request methods read
        // the flags.
        graphCache.clearCache()
        colorCache.clearCache()

        usagePreferences = UsagePreferences.load(sharedPreferences)
        requestUsageAndWeather()
    }

    //// Observe & Handle Data

    private fun setupObservers() {
        // View models come from the activity scope, and observers are tied to viewLifecycleOwner
        // so they stop when this view is destroyed.
        activity?.let {
            intervalReadingViewModel = ViewModelProvider(it).get(IntervalReadingViewModel::class.java)
            touReadingViewModel = ViewModelProvider(it).get(TouReadingViewModel::class.java)
            weatherViewModel = ViewModelProvider(it).get(WeatherViewModel::class.java)
            summaryAndDetailsViewModel = ViewModelProvider(it).get(UsageSummaryAndDetailsViewModel::class.java)

            // Readings
            intervalReadingViewModel.liveReadings.observe(viewLifecycleOwner, LoadableResourceObserver(
                onLoading = { showLoadingView() },
                onSuccess = {
                    if (it != null) {
                        // Each reading observer stores its map and, unless the data is being
                        // replayed from the cache, goes through updateBillingPeriods. That method
                        // waits until the host reports that every requested series has loaded.
                        currentIntervalReadings = it
                        if (!usingStoredGraph) {
                            updateBillingPeriods()
                        }
                    }
                },
                onError = { handleUsageException(it) }
            ))

            intervalReadingViewModel.liveDemandReadings.observe(viewLifecycleOwner, LoadableResourceObserver(
                    onLoading = { showLoadingView() },
                    onSuccess = {
                        if (it != null) {
                            currentDemandReadings = it
                            if (!usingStoredGraph) {
                                updateBillingPeriods()
                            }
                        }
                    },
                    onError = { handleUsageException(it) }
            ))

            touReadingViewModel.liveTouReadings.observe(viewLifecycleOwner, LoadableResourceObserver(
                    onLoading = { showLoadingView() },
                    onSuccess = {
                        if (it != null) {
                            currentTouReadings = it
                            if (!usingStoredGraph) {
                                updateBillingPeriods()
                            }
                        }
                    },
                    onError = { handleUsageException(it) }
            ))

            // Weather
            weatherViewModel.liveWeather.observe(viewLifecycleOwner, LoadableResourceObserver(
                onLoading = { showLoadingView() },
                onSuccess = {
                    if (it != null) {
                        // Weather is the last data step before drawing, so its arrival triggers
                        // showGraph directly.
                        currentWeather = it
                        if (!usingStoredGraph) {
                            showGraph()
                        }
                    }
                },
                onError = { handleUsageException(it) }
            ))

            // Billing Periods
            intervalReadingViewModel.liveBillingPeriods.observe(viewLifecycleOwner, LoadableResourceObserver(
                onLoading = { showLoadingView() },
                onSuccess = { billingPeriods ->
                    if (billingPeriods != null) {
                        // The sorted copy replaces the current list, and its first element is read
                        // as the earliest period elsewhere.
                        currentBillingPeriods = ArrayList(billingPeriods.sortedWith(BillingPeriodComparator()))
                        // First response: the controller can be set up only once billing periods
                        // exist. The first requests are then issued, and the flag is cleared so
                        // later responses take the refresh branch.
                        if (initialLoad) {
                            setupGraphController()
                            requestUsageAndWeather()
                            initialLoad = false
                        } else {
                            // Refresh response: the Month view is set again at its own start so
                            // that its range is rebuilt from the new billing periods.
                            controller.billingPeriods = currentBillingPeriods
                            if (controller.currentViewType.viewType == ViewType.Month) {
                                controller.setViewType(ViewType.Month, Date(controller.currentViewRange.start))
                            }
                            // Completes handleMissingBillingPeriods. With the new periods loaded,
                            // the controller can step back a month, so the data for that month is
                            // requested and the title updated.
                            if (controllerNeedsToBeDecremented) {
                                controller.decrementViewRange()
                                controllerNeedsToBeDecremented = false
                                requestUsageAndWeather()
                                setTitle()
                            } else {
                                // Same continuation as in updateBillingPeriods: fetch weather when
                                // it is wanted and enabled, otherwise draw.
                                if (usagePreferences.showWeather && getCoopConfiguration().isWeatherEnabled) {
                                    requestWeather()
                                } else {
                                    showGraph()
                                }
                            }
                        }
                    }
                },
                onError = { handleUsageException(it) }
            ))
        }
    }

    /**
     * Determine what the graph should show based on the error raised
     */
    private fun handleUsageException(throwable: Throwable?) {
        throwable?.let {
            // Maps a DataProviderException result code to a message. Example: 401 gives the
            // server-unavailable text, 403 the retrieval-error text, 400 the exception's own
            // message, and 404 is handed to the host activity with no message. Any other exception
            // type uses its own message.
            val displayMessage: String? = if (it is DataProviderException) {
                when(it.resultCode) {
                    400 -> {
                        it.message
                    }
                    401 -> {
                        getString(R.string.usage_toast_msg_server_unavailable)
                    }
                    403 -> {
                        getString(R.string.usage_toast_error_retrieving_data)
                    }
                    404 -> {
                        (activity as BaseActivity).maybeHandleException(it)
                        null
                    }
                    else -> {
                        null
                    }
                }
            } else {
                it.message
            }
            // If a graph was drawn before, the message view is shown and the controller returns to
            // the last drawn type and start. ACTION_BACK then redraws that range from the cache or
            // requests it again. Before any graph exists, an error dialog is shown instead.
            if (mostRecentRequest != null) {
                showMessageView(null, displayMessage, false)
                controller.setViewType(mostRecentRequest!!.viewType, UtilDate.getServerDate(mostRecentRequest!!.startDate))
                doChartAction(GraphAction.ACTION_BACK)
            } else {
                removeLoadingView()
                showGenericErrorDialog(displayMessage)
            }
        }
    }

    private fun updateBillingPeriods() {
        // Called by every reading observer; only the call made after the last requested series has
        // loaded gets past this check.
        if (usageDoneLoading()) {
            val viewTypeStart = controller.currentViewRange.start
            val earliestBillingPeriodStart = currentBillingPeriods.first().interval.start
            // Billing periods are refreshed when the range starts before the earliest known period
            // or when a step back is pending. Example: a Year range starting before the first
            // period's start triggers a refresh. The response reaches the billing-period
            // observer's refresh branch.
            if (viewTypeStart < earliestBillingPeriodStart || controllerNeedsToBeDecremented) {
                intervalReadingViewModel.getBillingPeriods(meters, true)
            } else {
                if (usagePreferences.showWeather && getCoopConfiguration().isWeatherEnabled) {
                    requestWeather()
                } else {
                    showGraph()
                }
            }
        }
    }

    /**
     * When the Month view has no earlier billing period, request the previous year, return to the
     * Month view and flag the controller to step back once the billing periods are refreshed
     */
    private fun handleMissingBillingPeriods() {
        // Steps: remember the month's start, switch to Year at that start, step back one year and
        // request that year, then return to Month at the remembered start. The flag is set so the
        // refresh that follows steps the month back once the new periods are known.
        val rangeStart = controller.currentViewRange.start
        controller.setViewType(ViewType.Year, Date(controller.currentViewRange.start))
        controller.decrementViewRange()
        requestUsageAndWeather()
        controller.setViewType(ViewType.Month, Date(rangeStart))
        controllerNeedsToBeDecremented = true
        // requestUsageAndWeather recorded the Year view in this snapshot, so it is overwritten
        // with the restored Month view and start.
        currentViewType = controller.currentViewType.viewType
        currentStartTime = controller.currentViewRange.start
    }

    private fun requestUsageAndWeather() {
        // Snapshot saved in the bundle so a recreated fragment restores this same range.
        currentViewType = controller.currentViewType.viewType
        currentStartTime = controller.currentViewRange.start

        // The interval view model is reset only when usage, cost or demand is needed. For series
        // that are off, the summary view model receives a null request.
        if (usagePreferences.showUsage || usagePreferences.showCost || usagePreferences.showDemand) {
            intervalReadingViewModel.reset()

            if (usagePreferences.showUsage || usagePreferences.showCost) {
                requestUsage()
            } else {
                summaryAndDetailsViewModel.setIntervalRequest(null)
            }

            if (usagePreferences.showDemand) {
                requestDemand()
            } else {
                summaryAndDetailsViewModel.setDemandRequest(null)
            }
        }

        if (usagePreferences.showTimeOfUse) {
            requestToU()
        } else {
            summaryAndDetailsViewModel.setTouRequest(null)
        }

        // Weather is not requested here; it follows once the readings have loaded. When it is
        // turned off, only the stored weather is cleared.
        if (!usagePreferences.showWeather) {
            weatherViewModel.clearWeather()
        }
    }

    private fun requestToU() {
        // The summary view model gets the request even when a cached graph is shown.
        val request = getTouRequest()
        summaryAndDetailsViewModel.setTouRequest(request)

        // A cached graph ends the request early, so the current map is not cleared and nothing is
        // fetched.
        if (tryToShowStoredGraph()) return

        currentTouReadings = HashMap()
        touReadingViewModel.getTouReadings(request, true)
    }

    private fun requestUsage() {
        val request = getIntervalRequest()
        summaryAndDetailsViewModel.setIntervalRequest(request)

        if (tryToShowStoredGraph()) return

        currentIntervalReadings = HashMap()
        intervalReadingViewModel.getReadings(request)
    }

    private fun requestDemand() {
        val request = getDemandRequest()
        summaryAndDetailsViewModel.setDemandRequest(request)

        if (tryToShowStoredGraph()) return

        currentDemandReadings = HashMap()
        intervalReadingViewModel.getDemandReadings(request)
    }

    private fun requestWeather() {
        // Cleared so the chart cannot be drawn with weather from a previous range while this
        // request is pending.
        currentWeather = null
        val weatherRequest = WeatherRequest(serviceLocation.address.zip,
                controller.currentViewRange.start,
                controller.currentViewRange.end,
                currentBillingPeriods,
                controller.currentViewType)
        weatherViewModel.getWeather(weatherRequest, true)
    }

    private fun getIntervalRequest(): IntervalReadingRequest {
        // The start is clamped to the configured history limit. Example: if the range starts
        // before the limit, the limit is used as the start. Units come from the first meter, so
        // meters must not be empty. The request also serves as a graphCache key, so it is rebuilt
        // from the controller state each time.
        return IntervalReadingRequest(account.summary.id.acctNbr.toString(),
                serviceLocation.serviceLocationId.serviceLocation,
                getMeterIds(meters),
                if (useHistoryLimitForStartDate()) getCoopConfiguration().settings.usageHistoryLimit else controller.currentViewRange.start,
                controller.currentViewRange.end,
                controller.currentViewType.viewType,
                meters.first().unitsOfMeasure)
    }

    /**
     * Same fields as the interval request, but always in kilowatts.
     */
    private fun getDemandRequest(): IntervalReadingRequest {
        return IntervalReadingRequest(account.summary.id.acctNbr.toString(),
                serviceLocation.serviceLocationId.serviceLocation,
                getMeterIds(meters),
                if (useHistoryLimitForStartDate()) getCoopConfiguration().settings.usageHistoryLimit else controller.currentViewRange.start,
                controller.currentViewRange.end,
                controller.currentViewType.viewType,
                UnitsOfMeasure.KW)
    }

    /**
     * Same clamping as the interval request. It also carries the current billing periods.
     */
    private fun getTouRequest(): TouReadingRequest {
        return TouReadingRequest(account.summary.id.acctNbr.toString(),
                serviceLocation.serviceLocationId.serviceLocation,
                getMeterIds(meters),
                if (useHistoryLimitForStartDate()) getCoopConfiguration().settings.usageHistoryLimit else controller.currentViewRange.start,
                controller.currentViewRange.end,
                controller.currentViewType.viewType,
                currentBillingPeriods)
    }

    /**
     * True when the current range starts before the configured history limit.
     */
    private fun useHistoryLimitForStartDate(): Boolean {
        return controller.currentViewRange.start < getCoopConfiguration().settings.usageHistoryLimit
    }

    /**
     * Drops meters with no id and removes duplicates through a hash set, so the list order follows
     * the set, not meters.
     */
    private fun getMeterIds(meters: List<Meter>): ArrayList<MeterId> {
        return ArrayList(meters.mapNotNull { it.meterId }.toHashSet().toList())
    }

    private fun storeRequest() {
        // The key is the TOU request when time of use is on and the interval request otherwise.
        // handleUsageException later reads its view type and start date.
        mostRecentRequest = if (usagePreferences.showTimeOfUse) {
            getTouRequest()
        } else {
            getIntervalRequest()
        }
    }

    private fun storeChart(chartAdapter: ChartAdapter) {
        // Uses the same key choice as getGraphCacheData and the removal in tryToShowStoredGraph,
        // so a demand-only chart is filed under the interval request.
        graphCache.insert(if (usagePreferences.showTimeOfUse) {
            getTouRequest()
        } else {
            getIntervalRequest()
        }, chartAdapter, currentIntervalReadings, currentDemandReadings, currentTouReadings, currentWeather)
    }

    private fun getGraphCacheData(): UsageGraphCacheData? {
        return graphCache.get(if (usagePreferences.showTimeOfUse) {
            getTouRequest()
        } else {
            getIntervalRequest()
        })
    }

    /**
     * True unless the hosting [UsageGraphActivity] reports that data for the current preferences is still loading
     */
    private fun usageDoneLoading(): Boolean {
        // A host that is not UsageGraphActivity counts as finished loading.
        return !((activity as? UsageGraphActivity)?.isDataLoading(usagePreferences) ?: false)
    }

    /**
     * Show the cached graph for the current request, if there is one.
     * Returns true when a cached graph was shown.
     */
    private fun tryToShowStoredGraph(): Boolean {
        // Pushes the cached readings into the view models (only the TOU readings when time of use
        // is on) along with any weather, then draws the cached chart. usingStoredGraph brackets
        // the pushes so the observers do not reload or redraw. An entry that reports itself empty
        // is removed and false is returned, so the caller fetches fresh data.
        val data = getGraphCacheData()
        data?.let {
            if (!it.cacheIsEmpty()) {
                usingStoredGraph = true
                if (usagePreferences.showTimeOfUse) {
                    touReadingViewModel.setTouReadings(data.touReadings)
                } else {
                    intervalReadingViewModel.setReadings(data.intervalReadings)
                    intervalReadingViewModel.setDemandReadings(data.demandReadings)
                }
                data.weather?.let { weather ->
                    weatherViewModel.setWeather(weather)
                }
                showGraph(data.chartAdapter)
                usingStoredGraph = false
                return true
            } else {
                graphCache.remove(if (usagePreferences.showTimeOfUse) {
                    getTouRequest()
                } else {
                    getIntervalRequest()
                })
            }
        }
        return false
    }

    /**
     * Applies one visibility to the labels, title, chart and meter spinner.
     */
    fun setChartVisibility(visibility: Int) {
        chartViewBinding.usageGraphLeftLabel.visibility = visibility

        chartViewBinding.usageGraphRightLabel.visibility = visibility

        chartViewBinding.usageGraphBottomLabel.visibility = visibility

        binding.usageGraphTitle.visibility = visibility

        chartViewBinding.root.visibility = visibility

        // With a single meter, the spinner stays gone whatever visibility is requested.
        binding.usageGraphMeterSpinner.visibility = if (meters.size == 1) View.GONE
            else visibility
    }

    /**
     * Display either the graph or the summary/details
     */
    fun updateGraphVisibility() {

        // Shows the chart child of the animator and hides the summary/details, or does the
        // reverse. Only the chart branch resets currentGraphAction.
        if (graphVisible) {
            binding.usageGraphFragmentGraphAnimator.displayedChild = binding.usageGraphFragmentGraphAnimator.indexOfChild(chartViewBinding.root)
            setChartVisibility(View.VISIBLE)

            summaryDetailsBinding.root.visibility = View.GONE
            currentGraphAction = GraphAction.ACTION_RESTORE
        } else {
            setChartVisibility(View.GONE)

            summaryDetailsBinding.root.visibility = View.VISIBLE
        }
    }

    private fun setChart(chart: CombinedChartWithLabels) {
        binding.usageGraphTitle.text = chart.title
        chartViewBinding.usageGraphLeftLabel.text = chart.leftLabel
        chartViewBinding.usageGraphRightLabel.text = chart.rightLabel
        chartViewBinding.usageGraphBottomLabel.text = chart.bottomLabel
        // The container is emptied first. The chart view is then detached from any earlier parent,
        // since Android refuses to add a view that already has a parent.
        chartViewBinding.usageGraphChartContainer.removeAllViews()
        (chart.chart.parent as? ViewGroup)?.removeView(chart.chart)
        chartViewBinding.usageGraphChartContainer.addView(chart.chart)
    }

    private fun useFifteenMinIntervals(): Boolean {
        // Fifteen-minute intervals can apply only to the Day view. The readings are chosen the
        // same way showGraph chooses them.
        if (controller.currentViewType.viewType != ViewType.Day) return false

        val currentReadings = when {
            usagePreferences.showUsage || usagePreferences.showCost || usagePreferences.showTimeOfUse ->
                if (usagePreferences.showTimeOfUse) currentTouReadings else currentIntervalReadings
            usagePreferences.showDemand -> currentDemandReadings
            else -> null
        }
        // Decides from the first entry of the first inner map belonging to the first reading group
        // that matches a selected meter by meter number. Example: if that entry runs from 00:00 to
        // 00:15, less than an hour has passed and the result is true. When no selected meter
        // matches, the result is false.
        currentReadings?.let {
            for ((meterId, readingGroup) in it) {
                for (meter: Meter in selectedMeters) {
                    if (meter.meterId?.meterNumber == meterId.meterNumber) {
                        readingGroup.forEach {
                            it.value.forEach {
                                it.value.entries.firstOrNull()?.let {
                                    val entryInterval = it.value.interval
                                    return UtilDate.lessThanHourElapsed(entryInterval.start, entryInterval.end)
                                }
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Flip between the graph and the summary/details
     */
    private fun flipGraph() {
        // Center values passed to the 3D flip between the graph card and the details.
        val root = binding.usageGraphFragmentRoot
        val centerX = root.width.div(2)
        val centerY = root.width.div(2)

        val graphCard = binding.usageGraphFragmentGraphCard
        val details = summaryDetailsBinding.root

        // The animation receives the current face, and graphVisible is toggled straight after
        // startAnimation, which only schedules the animation. The listener therefore reads the new
        // value: when moving away from the chart it hides the chart at the end, and when returning
        // to the chart it shows the chart at the start.
        Flip3dAnimation(graphCard, details, centerX, centerY, graphVisible).apply {
            setAnimationListener(object: Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    if (!graphVisible) {
                        setChartVisibility(View.GONE)
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationStart(animation: Animation?) {
                    if (graphVisible) {
                        setChartVisibility(View.VISIBLE)
                    }
                }
            })
        }.run {
            root.startAnimation(this)
        }

        graphVisible = !graphVisible
    }

    private fun updateGraphAnimatorAnimations() {
        val nextAnim: Animation?
        val prevAnim: Animation?
        when (currentGraphAction) {
            GraphAction.ACTION_NEXT_RANGE -> {
                nextAnim = AnimationUtils.loadAnimation(activity, R.anim.translate_in_from_right)
                prevAnim = AnimationUtils.loadAnimation(activity, R.anim.translate_out_left)
            }
            GraphAction.ACTION_PREV_RANGE -> {
                nextAnim = AnimationUtils.loadAnimation(activity, R.anim.translate_in_from_left)
                prevAnim = AnimationUtils.loadAnimation(activity, R.anim.translate_out_right)
            }
            GraphAction.ACTION_FORWARD -> {
                nextAnim = AnimationUtils.loadAnimation(activity, R.anim.translate_in_from_right)
                prevAnim = AnimationUtils.loadAnimation(activity, R.anim.translate_out_left)
            }
            GraphAction.ACTION_BACK -> {
                nextAnim = AnimationUtils.loadAnimation(activity, R.anim.translate_in_from_left)
                prevAnim = AnimationUtils.loadAnimation(activity, R.anim.translate_out_right)
            }
            GraphAction.ACTION_MOVE_DOWN -> {
                nextAnim = smallToLargeAnimation()
                prevAnim = null
            }
            GraphAction.ACTION_MOVE_UP -> {
                nextAnim = AnimationUtils.loadAnimation(activity, R.anim.translate_in_from_top)
                prevAnim = AnimationUtils.loadAnimation(activity, R.anim.translate_out_bottom)
            }
            else -> {
                nextAnim = null
                prevAnim = null
            }
        }
        binding.usageGraphFragmentGraphAnimator.setInAnimation(nextAnim)
        binding.usageGraphFragmentGraphAnimator.setOutAnimation(prevAnim)
    }

    private fun smallToLargeAnimation(): Animation {
        // Scales from 20% to full size around an absolute pivot at animateStartPoint, over 500 ms
        // with an accelerate/decelerate curve.
        val animation = ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f,
                ScaleAnimation.ABSOLUTE, animateStartPoint.x,
                ScaleAnimation.ABSOLUTE, animateStartPoint.y)
        animation.duration = 500
        animation.interpolator = AccelerateDecelerateInterpolator()
        return animation
    }

    private fun attachChartListener(adapter: ChartAdapter) {
        // The touch listener goes on the chart, and the gesture listener goes on both the chart
        // and the animator. The gesture listener posts to the bus, and those events come back as
        // chartSingleTapped and chartFlung.
        context?.let {
            val chart = adapter.combinedChart
            chart.setOnTouchListener(UsageChartTouchListener.getInstance(chart))
            val chartGestureListener = UsageChartGestureListener.getInstance(it, chart, bus)
            chart.onChartGestureListener = chartGestureListener
            binding.usageGraphFragmentGraphAnimator.setOnTouchListener(chartGestureListener)
        }
    }

    private fun doChartAction(action: GraphAction) {
        currentGraphAction = action
        // The range bounds are read before any move, so the checks below use the range shown
        // before this action.
        val end = controller.currentViewRange.end
        val last = controller.currentViewRange.last
        val start = controller.currentViewRange.start

        when (action) {
            GraphAction.ACTION_NEXT_RANGE -> {
                // Moves forward only when the last available time lies after the current range's
                // end, and requests data only if the controller actually moved.
                if (last > end) {
                    if (controller.incrementViewRange()) {
                        requestUsageAndWeather()
                    }
                }
            }
            GraphAction.ACTION_PREV_RANGE -> {
                // Moves back only while the range starts after the history limit. In the Month
                // view, a failed step back is treated as a missing billing period and handled by
                // loading the previous year.
                if (start > getCoopConfiguration().settings.usageHistoryLimit) {
                    if (controller.decrementViewRange()) {
                        requestUsageAndWeather()
                    } else if (controller.currentViewType.viewType == ViewType.Month) {
                        handleMissingBillingPeriods()
                    }
                }
            }
            GraphAction.ACTION_MOVE_UP -> {
                // For a billed month, the move up starts from the revenue month's start rather
                // than the range start.
                val moveUpTime = if (controller.currentViewRange is MonthGraphViewType.MonthGraphViewRange
                        && !UtilUsage.isUnbilled(controller.currentViewRange.currentBillingPeriod)) {
                    (controller.currentViewRange as MonthGraphViewType.MonthGraphViewRange).revenueMonthStart
                } else {
                    controller.currentViewRange.start
                }
                if (controller.moveUp(UtilDate.getServerDate(moveUpTime))) {
                    requestUsageAndWeather()
                }
            }
            GraphAction.ACTION_MOVE_DOWN -> {
                // The controller was already moved by tryToGoDown, so only the request is left to
                // do.
                requestUsageAndWeather()
            }
            GraphAction.ACTION_BACK -> {
                // A failed request has already reset the controller to the last drawn range, so
                // the cached chart is tried before fetching again.
                if (!tryToShowStoredGraph()) {
                    requestUsageAndWeather()
                }
            }
            else -> {
            }
        }

        // The title is refreshed after every action, even one that did not move the range.
        setTitle()
    }

    //// Event Handling

    @Subscribe
    fun chartSingleTapped(event: ChartSingleTappedEvent) {
        (event.entry.data as? GraphEntryData)?.let {
            // A tap on an entry that has an interval tries to drill down to that entry's start.
            // Analytics are sent only when the move succeeds.
            it.entryInterval?.let { entryInterval ->
                if (tryToGoDown(event.touchPoint, Date(entryInterval.start))) {
                    trackEventWithPageData("graphTapped", "Usage Graph Tapped")
                }
            }
        }
    }

    @Subscribe
    fun chartFlung(event: ChartFlingEvent) {
        // Stored first, so the zoom pivot and any drill-down use this gesture's position.
        animateStartPoint = event.touchPoint

        val eventItem: String?
        val pageName: String?

        when (event.gesture) {
            // A right swipe shows the previous range, a left swipe the next range, and a down
            // swipe moves up a level. An up swipe drills into the entry under the finger.
            Gesture.SWIPE_RIGHT -> {
                doChartAction(GraphAction.ACTION_PREV_RANGE)
                eventItem = "graphSwipeRight"
                pageName = "Usage Graph Swiped Right"
            }
            Gesture.SWIPE_LEFT -> {
                doChartAction(GraphAction.ACTION_NEXT_RANGE)
                eventItem = "graphSwipeLeft"
                pageName = "Usage Graph Swiped Left"
            }
            Gesture.SWIPE_DOWN -> {
                doChartAction(GraphAction.ACTION_MOVE_UP)
                eventItem = "graphSwipeDown"
                pageName = "Usage Graph Swiped Down"
            }
            Gesture.SWIPE_UP -> {
                val entryInterval = (event.entry?.data as? GraphEntryData)?.entryInterval
                val successfullyWentDown = entryInterval != null
                        && tryToGoDown(event.touchPoint, Date(entryInterval.start))
                if (successfullyWentDown) {
                    eventItem = "graphSwipeUp"
                    pageName = "Usage Graph Swiped Up"
                } else {
                    eventItem = null
                    pageName = null
                }
            }
            else -> {
                eventItem = null
                pageName = null
            }
        }
        // Tracked only when the gesture led to an action that reports itself; a failed swipe up
        // and any other gesture are not tracked.
        if (eventItem != null && pageName != null) {
            trackEventWithPageData(eventItem, pageName)
        }
    }

    private fun tryToGoDown(touchPoint: PointF, date: Date): Boolean {
        // Only meters whose presentment profile allows going down from the current view type take
        // part. The selection is narrowed to them only when the controller accepts the move.
        // Example: with two selected meters where only one can go down, the chart then shows just
        // that one.
        val metersThatCanGoDown = getMetersThatCanGoDown(selectedMeters)
        if (metersThatCanGoDown.isNotEmpty()) {
            animateStartPoint = touchPoint
            if (controller.moveDown(date)) {
                selectedMeters = metersThatCanGoDown
                doChartAction(GraphAction.ACTION_MOVE_DOWN)
                return true
            }
        }
        return false
    }

    private fun getMetersThatCanGoDown(meters: List<Meter>): ArrayList<Meter> {
        val metersThatCanGoDown = ArrayList<Meter>()
        meters.forEach {
            // Meters without a presentment profile are left out.
            if (it.presentmentProfile?.canGoDown(controller.currentViewType.viewType) == true) {
                metersThatCanGoDown.add(it)
            }
        }
        return metersThatCanGoDown
    }

    //// MultiSelectFloatingSpinnerListener

    override fun itemsSelected(selectedItems: ArrayList<MultiSelectItem>) {
        // The selection is rebuilt from the dialog and items that are not meters are skipped. The
        // cache is cleared because its charts were drawn for the old selection. No new request is
        // sent, since requests always cover every meter, so the chart is redrawn from the readings
        // already held.
        selectedMeters.clear()
        selectedItems.forEach {
            (it.item as? Meter)?.let { meter ->
                selectedMeters.add(meter)
            }
        }
        graphCache.clearCache()
        showGraph()
    }

    //// BaseFragment

    override fun getPageName(): String {
        // Page name used by the BaseFragment analytics helpers, including trackEventWithPageData.
        return UtilAnalytics.buildPageView("usage", "usageGraph")
    }

    //// UsageGraphFragment

    private fun showGraph(storedChart: ChartAdapter? = null) {
        // Does nothing until the host reports that all data is loaded and while the fragment has
        // no context.
        if (usageDoneLoading() && context != null) {
            showLoadingView()
            // Records the request now being drawn, so a later failure can return to it.
            storeRequest()

            val start = controller.currentViewRange.start
            val end = controller.currentViewRange.end
            // The estimated/edited indicator is shown only for non-TOU charts, and only when the
            // configuration enables it.
            val showEstimatedEditedIndicator = !usagePreferences.showTimeOfUse
                    && getCoopConfiguration().settings.showEstimatedEditedReadingIndicator

            // A new chart starts empty for the current range. The usage, cost or TOU series is
            // added first, then demand, then weather, and the result is cached under the current
            // request key.
            if (storedChart == null) {
                val chart = chartFactory.getChart(
                        controller.currentViewType,
                        start,
                        end,
                        true,
                        controller.chartTitle
                )
                val useFifteenMin = useFifteenMinIntervals()

                // Usage, cost and TOU share one series. The TOU readings replace the interval
                // readings when time of use is on.
                if (usagePreferences.showUsage || usagePreferences.showCost || usagePreferences.showTimeOfUse) {
                    val usageReadings = if (usagePreferences.showTimeOfUse) {
                        currentTouReadings
                    } else {
                        currentIntervalReadings
                    }
                    chartFactory.addReadings(
                            usageReadings,
                            selectedMeters,
                            chart,
                            colorCache,
                            controller.currentViewType,
                            useFifteenMin,
                            start,
                            end,
                            usagePreferences.showCost,
                            isDemandReadings = false,
                            showEstimatedEditedReadingIndicator = showEstimatedEditedIndicator)
                }

                // Demand readings are drawn as a separate series, without cost and without the
                // estimated/edited indicator.
                if (usagePreferences.showDemand) {
                    chartFactory.addReadings(
                            currentDemandReadings,
                            selectedMeters,
                            chart,
                            colorCache,
                            controller.currentViewType,
                            useFifteenMin,
                            start,
                            end,
                            isCostReadings = false,
                            isDemandReadings = true,
                            showEstimatedEditedReadingIndicator = false)
                }

                // Weather may still be null here, because the weather observer is not the only
                // path that reaches showGraph.
                if (usagePreferences.showWeather) {
                    chartFactory.addWeather(
                            currentWeather,
                            chart,
                            useFifteenMin,
                            start,
                            end,)
                }
                attachChartListener(chart)
                setChart(chart.chartWithLabels)
                storeChart(chart)
            } else {
                // A cached chart is reattached and shown as it is, without being rebuilt or stored
                // again.
                attachChartListener(storedChart)
                setChart(storedChart.chartWithLabels)
            }
            // Animations are chosen from the action that led here before the animator's child is
            // updated. updateGraphVisibility then resets the action to ACTION_RESTORE while the
            // chart is visible.
            updateGraphAnimatorAnimations()
            removeLoadingView()
            updateGraphVisibility()
        }
    }
}

/*
 * Shows a list of usage details for the selected meter, built either from time-of-use readings or
 * from interval and demand readings, with weather attached. View models scoped to the hosting
 * activity deliver the selected meter, the readings and the weather. Each observer caches the
 * latest value in a field and calls updateDetails, which rebuilds the list from all the caches.
 * updateDetails first refreshes the request snapshots, dropping readings whose request is gone,
 * then binds an adapter and switches between the list and the no-data view. The view binding must
 * exist before the observers fire, so they are registered only in onViewCreated.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentUsageDetailsBinding
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.meter.UsagePreferences
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.pojo.weather.WeatherSummary
import coop.nisc.android.core.ui.activity.UsageGraphActivity
import coop.nisc.android.core.ui.adapter.IntervalDetailsAdapter
import coop.nisc.android.core.util.UtilUsage
import coop.nisc.android.core.viewmodel.IntervalReadingViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.TouReadingViewModel
import coop.nisc.android.core.viewmodel.UsageSummaryAndDetailsViewModel
import coop.nisc.android.core.viewmodel.WeatherViewModel
import javax.inject.Inject

class UsageDetailsFragment : BaseFragment() {

    /**
     * Assigned in onCreateView and read by every observer callback, so it is only touched while a
     * view exists.
     */
    private lateinit var binding: FragmentUsageDetailsBinding

    /**
     * Taken from the hosting activity's ViewModelProvider, so the instances are shared with the
     * activity and survive this fragment's view being recreated.
     */
    private lateinit var summaryAndDetailsViewModel: UsageSummaryAndDetailsViewModel
    private lateinit var touReadingViewModel: TouReadingViewModel
    private lateinit var intervalReadingViewModel: IntervalReadingViewModel
    private lateinit var weatherViewModel: WeatherViewModel

    /**
     * Read on every updateDetails call through UsagePreferences.load, so preference changes apply
     * at the next refresh.
     */
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Snapshots of the summary view model's request LiveData values, refreshed by updateRequests;
     * a null request also clears the matching readings cache.
     */
    private var currentTouRequest: TouReadingRequest? = null
    private var currentIntervalRequest: IntervalReadingRequest? = null
    private var currentDemandRequest: IntervalReadingRequest? = null
    /**
     * Nested maps go from meter to rate type to flow direction to an Int key to a Read; they start
     * empty so lookups before the first delivery return null.
     */
    private var currentTouReadings: Map<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>> = HashMap()
    private var currentIntervalReadings: HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>> = HashMap()
    private var currentDemandReadings: HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>> = HashMap()
    private var currentWeather: WeatherSummary? = null

    /**
     * Null until the selectedMeter LiveData emits; while null, updateDetails binds no adapter.
     */
    private var selectedMeter: Meter? = null

    override fun getPageName(): Nothing? {
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment adds the returned root to the container
        // itself.
        binding = FragmentUsageDetailsBinding.inflate(inflater, container, false)
        val itemAnimator = DefaultItemAnimator()
        binding.usageDetailsList.itemAnimator = itemAnimator
        // The orientation argument 0 matches DividerItemDecoration.HORIZONTAL.
        binding.usageDetailsList.addItemDecoration(DividerItemDecoration(context, 0))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewLifecycleOwner is only available once the view exists, so the observers are
        // registered here rather than in onCreate.
        setupObservers()
    }

    private fun setupObservers() {
        activity?.let {
            intervalReadingViewModel = ViewModelProvider(it)[IntervalReadingViewModel::class.java]
            touReadingViewModel = ViewModelProvider(it)[TouReadingViewModel::class.java]
            weatherViewModel = ViewModelProvider(it)[WeatherViewModel::class.java]
            summaryAndDetailsViewModel = ViewModelProvider(it)[UsageSummaryAndDetailsViewModel::class.java]
            summaryAndDetailsViewModel.selectedMeter.observe(
                viewLifecycleOwner,
                {
                    this.selectedMeter = it
                    // The quantity 1 form of the plural is used, filled with the meter number and
                    // description from UtilUsage.
                    binding.usageDetailsTitle.text = context?.let { context ->
                        context.resources?.getQuantityString(R.plurals.usage_header_dashboard, 1, UtilUsage.getMeterNumberAndDescription(it))
                    }
                    updateDetails()
                }
            )
            // All observers use the view lifecycle, so their callbacks run only while a view
            // exists.
            intervalReadingViewModel.liveReadings.observe(
                viewLifecycleOwner,
                LoadableResourceObserver(
                    { readings ->
                        currentIntervalReadings = readings ?: HashMap()
                        // Because of the null fallback, a successful but null delivery counts as
                        // no readings; the refresh then rebuilds from all caches, not only this
                        // one.
                        updateDetails()
                    },
                    {
                        // On error the cached readings are cleared and the loading view removed.
                        currentIntervalReadings = HashMap()
                        updateDetails()
                        // updateDetails can return early while the graph activity is loading and
                        // skip its own removeLoadingView, so the error path removes the loading
                        // view explicitly.
                        removeLoadingView()
                    },
                    { showLoadingView() }
                )
            )
            // Demand readings come from the same view model as interval readings but use their own
            // LiveData and cache.
            intervalReadingViewModel.liveDemandReadings.observe(
                viewLifecycleOwner,
                LoadableResourceObserver(
                    { readings ->
                        currentDemandReadings = readings ?: HashMap()
                        updateDetails()
                    },
                    {
                        // On error the cached readings are cleared and the loading view removed.
                        currentDemandReadings = HashMap()
                        updateDetails()
                        removeLoadingView()
                    },
                    { showLoadingView() }
                )
            )
            touReadingViewModel.liveTouReadings.observe(
                viewLifecycleOwner,
                LoadableResourceObserver(
                    { readings ->
                        currentTouReadings = readings ?: HashMap()
                        updateDetails()
                    },
                    {
                        // On error the cached readings are cleared and the loading view removed.
                        currentTouReadings = HashMap()
                        updateDetails()
                        removeLoadingView()
                    },
                    { showLoadingView() }
                )
            )
            // Weather only adds to the details; a null summary is passed through to the adapter
            // builders.
            weatherViewModel.liveWeather.observe(
                viewLifecycleOwner,
                LoadableResourceObserver(
                    { weatherSummary ->
                        currentWeather = weatherSummary
                        updateDetails()
                    },
                    {
                        // On error the cached weather is cleared and the loading view removed.
                        currentWeather = null
                        updateDetails()
                        removeLoadingView()
                    },
                    { showLoadingView() }
                )
            )
        }
    }

    /**
     * Every observer calls this, and each call builds a new adapter instead of updating the old
     * one.
     */
    private fun updateDetails() {
        val usagePreferences = UsagePreferences.load(sharedPreferences)

        // The is check guarantees the cast and the !! succeed; any other host activity skips this
        // gate.
        if (activity is UsageGraphActivity && (activity as UsageGraphActivity?)!!.isDataLoading(usagePreferences)) {
            // Nothing to show while the graph activity is still loading
            return
        }

        // Without a meter no adapter is bound, but with a context the no-data toggle still runs,
        // and removeLoadingView runs in every case except the early return.
        context?.let { context ->
            selectedMeter?.let { meter ->
                updateRequests()

                val shouldShowFlowDirection = meter.isNet
                // For example, if showTimeOfUse is on but there is no TOU request and an interval
                // request exists, the interval branch binds; if no request exists at all, the
                // current adapter stays as it is.
                if (usagePreferences.showTimeOfUse && currentTouRequest != null) {
                    bindTouAdapter(meter, currentTouRequest!!.viewType, context, usagePreferences, shouldShowFlowDirection)
                } else if (currentIntervalRequest != null || currentDemandRequest != null) {
                    // The branch condition ensures one request is non-null; the interval request's
                    // viewType takes precedence over the demand request's.
                    bindIntervalAdapter(meter, (currentIntervalRequest ?: currentDemandRequest)!!.viewType, context, usagePreferences, shouldShowFlowDirection)
                }
            }
            // The choice follows the preference: with showTimeOfUse on, only the TOU cache counts;
            // otherwise interval or demand data for the meter is enough to show the list.
            if (noUsageData(usagePreferences)) {
                binding.usageDetailsNoData.visibility = View.VISIBLE
                binding.usageDetailsList.visibility = View.GONE
            } else {
                binding.usageDetailsNoData.visibility = View.GONE
                binding.usageDetailsList.visibility = View.VISIBLE
            }
        }
        removeLoadingView()
    }

    /**
     * Copies the current request values from the shared view model. For example, once the demand
     * request becomes null, the cached demand readings are cleared, so the next adapter gets an
     * empty demand map.
     */
    private fun updateRequests() {
        currentTouRequest = summaryAndDetailsViewModel.currentTouRequest.value
        currentIntervalRequest = summaryAndDetailsViewModel.currentIntervalRequest.value
        currentDemandRequest = summaryAndDetailsViewModel.currentDemandRequest.value

        if (currentTouRequest == null) {
            currentTouReadings = HashMap()
        }
        if (currentIntervalRequest == null) {
            currentIntervalReadings = HashMap()
        }
        if (currentDemandRequest == null) {
            currentDemandReadings = HashMap()
        }
    }

    /**
     * If the TOU cache has no entry for this meter, no adapter is set and the list keeps its
     * previous adapter; units are always KWH here.
     */
    private fun bindTouAdapter(meter: Meter, viewType: ViewType, context: Context, usagePreferences: UsagePreferences, shouldShowFlowDirection: Boolean) {
        val rates = currentTouReadings[meter.meterId]

        if (rates != null) {
            val details = IntervalDetailsAdapter.buildIntervalDetailsFromTouReadings(rates, currentWeather)
            val detailsAdapter = IntervalDetailsAdapter(
                context,
                usagePreferences,
                coopConfiguration.settings,
                details,
                viewType,
                UnitsOfMeasure.KWH,
                shouldShowFlowDirection
            )

            binding.usageDetailsList.adapter = detailsAdapter
        }
    }

    private fun bindIntervalAdapter(meter: Meter, viewType: ViewType, context: Context, usagePreferences: UsagePreferences, shouldShowFlowDirection: Boolean) {
        val rates = currentIntervalReadings[meter.meterId]
        // The lookup uses a newly built RateTypeNameAndColor(), so it only finds an entry whose
        // key equals that instance; otherwise an empty map is used.
        val readings = rates?.get(RateTypeNameAndColor()) ?: HashMap()

        val demandRates = currentDemandReadings[meter.meterId]
        val demandReadings = demandRates?.get(RateTypeNameAndColor()) ?: HashMap()

        // Unlike the TOU path, this adapter is always bound, even when both maps are empty; cost
        // display follows showCost and units come from the meter.
        val details = IntervalDetailsAdapter.buildIntervalDetailsFromReadings(
            readings,
            demandReadings,
            currentWeather,
            viewType,
            coopConfiguration.settings,
            usagePreferences.showCost
        )
        val detailsAdapter = IntervalDetailsAdapter(
            context,
            usagePreferences,
            coopConfiguration.settings,
            details,
            viewType,
            meter.unitsOfMeasure,
            shouldShowFlowDirection
        )

        binding.usageDetailsList.adapter = detailsAdapter
    }

    /**
     * A null selected meter gives a null lookup and counts as no data. For example, an empty
     * interval map together with one demand rate returns false, so the list is shown.
     */
    private fun noUsageData(usagePreferences: UsagePreferences): Boolean {
        return if (usagePreferences.showTimeOfUse) {
            val rates: Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>? = currentTouReadings[selectedMeter?.meterId]
            rates == null || rates.isEmpty()
        } else {
            val rates: Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>? = currentIntervalReadings[selectedMeter?.meterId]
            val demandRates: Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>? = currentDemandReadings[selectedMeter?.meterId]
            (rates == null || rates.isEmpty()) && (demandRates == null || demandRates.isEmpty())
        }
    }
}

/*
 * Shows usage summary tables and a weather summary for the meter picked in the host activity.
 * setupObservers takes view models shared at activity scope and observes the meter selection,
 * interval, demand and time-of-use readings, and weather. Every success or error stores its data
 * in a field and calls updateSummaries, which empties the table container and rebuilds it from
 * those fields. Any loading event shows the loading view, and only a completed rebuild removes it.
 * Readings are nested maps: meter id, then rate type, then flow direction, then Int keys to Read
 * values.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.databinding.FragmentUsageSummaryBinding
import coop.nisc.android.core.databinding.UsageSummaryWeatherTableBinding
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.meter.UsagePreferences
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.pojo.weather.WeatherSummary
import coop.nisc.android.core.ui.activity.UsageGraphActivity
import coop.nisc.android.core.ui.adapter.TouUsageSummaryTable
import coop.nisc.android.core.ui.widget.UsageSummaryTable
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilUsage
import coop.nisc.android.core.util.UtilWeather
import coop.nisc.android.core.viewmodel.IntervalReadingViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.TouReadingViewModel
import coop.nisc.android.core.viewmodel.UsageSummaryAndDetailsViewModel
import coop.nisc.android.core.viewmodel.WeatherViewModel
import javax.inject.Inject

/**
 * Every screen refresh goes through updateSummaries, so the fields below only hold the latest data
 * and never build views themselves.
 */
class UsageSummaryFragment : BaseFragment() {
    private lateinit var binding: FragmentUsageSummaryBinding
    private lateinit var weatherTableBinding: UsageSummaryWeatherTableBinding

    /**
     * These view models are fetched with the activity as owner, so they are the same instances the
     * host activity and its other fragments use.
     */
    private lateinit var intervalReadingViewModel: IntervalReadingViewModel
    private lateinit var touReadingViewModel: TouReadingViewModel
    private lateinit var weatherViewModel: WeatherViewModel
    private lateinit var summaryAndDetailsViewModel: UsageSummaryAndDetailsViewModel

    /**
     * Read again on every updateSummaries call, so preference changes take effect on the next data
     * or meter event.
     */
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Snapshots copied from summaryAndDetailsViewModel by updateRequests; their viewType decides
     * how tables render, and a null request clears the matching readings map.
     */
    private var currentIntervalRequest: IntervalReadingRequest? = null
    private var currentDemandRequest: IntervalReadingRequest? = null
    private var currentTouRequest: TouReadingRequest? = null
    private var currentWeather: WeatherSummary? = null

    /**
     * Each map is replaced, not mutated, on every result; a null success payload or an error both
     * leave an empty map, so stale data from a previous request is never shown.
     */
    private var currentIntervalReadings =
        HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>()
    private var currentDemandReadings =
        HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>()
    private var currentTouReadings =
        HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>()

    /**
     * While null, no tables are built, but noUsageData still runs and reports no data.
     */
    private var selectedMeter: Meter? = null

    /**
     * Observers are registered here rather than in onCreateView because they are bound to
     * viewLifecycleOwner, which exists only once the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here; the fragment manager attaches the returned root view
        // itself.
        binding = FragmentUsageSummaryBinding.inflate(inflater, container, false)
        // We need to save off the weather table binding because we need to hide/show the elements in fun updateWeatherSummary()
        weatherTableBinding = binding.usageSummaryWeatherTable
        return binding.root
    }

    private fun setupObservers() {
        // With no activity, nothing is observed, and updateSummaries is never reached because it
        // is only called from these observers.
        activity?.let { activity ->
            intervalReadingViewModel = ViewModelProvider(activity).get(IntervalReadingViewModel::class.java)
            touReadingViewModel = ViewModelProvider(activity).get(TouReadingViewModel::class.java)
            weatherViewModel = ViewModelProvider(activity).get(WeatherViewModel::class.java)
            summaryAndDetailsViewModel = ViewModelProvider(activity).get(UsageSummaryAndDetailsViewModel::class.java)

            // A new meter selection rebuilds every table from the readings already held, with no
            // new download.
            summaryAndDetailsViewModel.selectedMeter.observe(viewLifecycleOwner) {
                selectedMeter = it
                updateSummaries()
            }

            // When new data is downloaded, add/update the summaries with the new data.
            intervalReadingViewModel.liveReadings.observe(
                viewLifecycleOwner,
                LoadableResourceObserver<HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>>(
                    {
                        // on success
                        currentIntervalReadings = it ?: HashMap()
                        // Success and error both call updateSummaries so the screen shows the
                        // cleared or new state and the loading view can be removed.
                        updateSummaries()
                    },
                    {
                        // on error
                        currentIntervalReadings = HashMap()
                        updateSummaries()
                    },
                    {
                        // on loading
                        showLoadingView()
                    }
                )
            )

            // Demand readings come from a separate LiveData of the same view model and feed only
            // the DEMAND tables.
            intervalReadingViewModel.liveDemandReadings.observe(
                viewLifecycleOwner,
                LoadableResourceObserver<HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>>(
                    {
                        // on success
                        currentDemandReadings = it ?: HashMap()
                        updateSummaries()
                    },
                    {
                        // on error
                        currentDemandReadings = HashMap()
                        updateSummaries()
                    },
                    {
                        // on loading
                        showLoadingView()
                    }
                )
            )

            // Time-of-use readings are read only when the showTimeOfUse preference is on.
            touReadingViewModel.liveTouReadings.observe(
                viewLifecycleOwner,
                LoadableResourceObserver<HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>>(
                    {
                        // on success
                        currentTouReadings = it ?: HashMap()
                        updateSummaries()
                    },
                    {
                        // on error
                        currentTouReadings = HashMap()
                        updateSummaries()
                    },
                    {
                        // on loading
                        showLoadingView()
                    }
                )
            )

            // On error the weather is set to null, which hides the whole weather section in
            // updateWeatherSummary.
            weatherViewModel.liveWeather.observe(viewLifecycleOwner, LoadableResourceObserver<WeatherSummary>(
                {
                    // on success
                    currentWeather = it
                    updateSummaries()
                },
                {
                    // on error
                    currentWeather = null
                    updateSummaries()
                },
                {
                    // on loading
                    showLoadingView()
                }
            ))
        }
    }

    // Only update the summary if all data is downloaded.
    private fun updateSummaries() {
        // Loaded fresh each call so the show flags below match the current saved settings.
        val usagePreferences: UsagePreferences = UsagePreferences.load(sharedPreferences)
        // Null when the host is not a UsageGraphActivity.
        val usageGraphActivity = activity as? UsageGraphActivity

        // Don't update the summaries while the graph activity is still loading data.
        if (usageGraphActivity?.isDataLoading(usagePreferences) != true) {
            // A detached fragment has no context, so the whole rebuild, including removing the
            // loading view, is skipped.
            context?.let { context ->
                selectedMeter?.let { meter ->
                    updateRequests()
                    // The container is cleared first because every call adds all tables again;
                    // without this, tables would repeat on each update.
                    binding.usageSummaryTableContainer.removeAllViews()

                    // Tables are added in a fixed order: time-of-use first, then cost or usage,
                    // then demand.
                    if (usagePreferences.showTimeOfUse) {
                        currentTouRequest?.let { touRequest ->
                            addTouSummaryTables(meter, touRequest.viewType, context)
                        }
                    }
                    if (usagePreferences.showCost || usagePreferences.showUsage) {
                        currentIntervalRequest?.let {
                            // With both cost and usage on, only one COST table is added; a USAGE
                            // table appears only when cost is off.
                            val type = if (usagePreferences.showCost) UsageSummaryTable.Type.COST else UsageSummaryTable.Type.USAGE
                            addIntervalSummaryTable(meter, it.viewType, context, type)
                        }
                    }
                    if (usagePreferences.showDemand) {
                        currentDemandRequest?.let {
                            addIntervalSummaryTable(meter, it.viewType, context, UsageSummaryTable.Type.DEMAND)
                        }
                    }
                }

                // Visibility is decided even when no meter is selected, in which case noUsageData
                // returns true.
                if (noUsageData(usagePreferences)) {
                    binding.usageSummaryTableNoData.visibility = View.VISIBLE
                    binding.usageSummaryTableContainer.visibility = View.GONE
                } else {
                    binding.usageSummaryTableNoData.visibility = View.GONE
                    binding.usageSummaryTableContainer.visibility = View.VISIBLE
                }
                updateWeatherSummary()
                removeLoadingView()
            }
        }
    }

    /**
     * Adds one table for each rate type and flow direction pair, both sorted by their natural
     * order, so two rate types with two flow directions each give four tables.
     */
    private fun addTouSummaryTables(meter: Meter, viewType: ViewType, context: Context) {
        val touReadings = currentTouReadings[meter.meterId]
        if (touReadings != null) {
            for ((rateName, readingsByFlowDirectionAndInterval) in touReadings.toSortedMap()) {
                for ((flowDirection, readingsByInterval) in readingsByFlowDirectionAndInterval.toSortedMap()) {
                    // The net-meter check looks at the whole time-of-use map for this meter, not
                    // just the current rate or flow direction.
                    val netMeter = UtilUsage.isNetMeter(meter, currentTouReadings)
                    binding.usageSummaryTableContainer.addView(
                        TouUsageSummaryTable(
                            rateName,
                            viewType,
                            meter,
                            flowDirection,
                            readingsByInterval,
                            netMeter,
                            context
                        )
                    )
                }
            }
        }
    }

    /**
     * Only readings under the default RateTypeNameAndColor() key are shown; any other rate type
     * key in the interval or demand maps is ignored.
     */
    private fun addIntervalSummaryTable(meter: Meter, viewType: ViewType, context: Context, type: UsageSummaryTable.Type) {
       val isDemand = type == UsageSummaryTable.Type.DEMAND
       val readings = if (isDemand) currentDemandReadings[meter.meterId] else currentIntervalReadings[meter.meterId]
       if (readings != null) {
           val rateType = readings.get(RateTypeNameAndColor())
           if (rateType != null) {
               // Orders flow directions by summaryDetailsDisplayPriority; two directions with
               // equal priority compare as the same key, so the sorted map keeps only one entry
               // for them.
               val flowDirectionComparator = Comparator<FlowDirection> { fd1, fd2 ->
                   fd1.summaryDetailsDisplayPriority.compareTo(fd2.summaryDetailsDisplayPriority)
               }
               for ((flowDirection, readingsByInterval) in rateType.toSortedMap(flowDirectionComparator)) {
                   // The net-meter check uses the same map the table draws from, demand or
                   // interval.
                   val readMap = if (isDemand) currentDemandReadings else currentIntervalReadings
                   val netMeter = UtilUsage.isNetMeter(meter, readMap)
                   binding.usageSummaryTableContainer.addView(
                       UsageSummaryTable(viewType, meter, flowDirection, readingsByInterval, netMeter, type, context)
                   )
               }
           }
       }
    }

    /**
     * Copies the view model's current request values; a null request empties its readings so
     * tables for a request that no longer exists disappear on this rebuild.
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
     * Returns false once the selected meter has a non-empty readings map in any set that applies.
     * With time-of-use on, only time-of-use readings count; otherwise interval or demand readings
     * count, whatever the cost, usage or demand flags are. Example: time-of-use off, an empty
     * interval map, and a demand map with entries gives false, so the table container is shown.
     */
    private fun noUsageData(usagePreferences: UsagePreferences): Boolean {
        if (usagePreferences.showTimeOfUse) {
            if (selectedMeter?.meterId?.let {
                    currentTouReadings.get(it)
                }?.isNotEmpty() == true) {
                return false
            }
        } else {
            if (selectedMeter?.meterId?.let { currentIntervalReadings.get(it) }?.isNotEmpty() == true) {
                return false
            }
            if (selectedMeter?.meterId?.let { currentDemandReadings.get(it) }?.isNotEmpty() == true) {
                return false
            }
        }
        return true
    }

    /**
     * Each temperature row is shown only when its value is non-null: it is converted to
     * Fahrenheit, rounded to a whole number and turned into a Float before formatting. A null
     * summary, or one whose hasData is false, hides the weather title and the whole table.
     */
    private fun updateWeatherSummary() {
        currentWeather?.let { summary ->
            if (summary.hasData()) {
                binding.summaryInformationWeatherTitle.visibility = View.VISIBLE
                weatherTableBinding.root.visibility = View.VISIBLE

                summary.avgTemp?.let { avgTemp ->
                    val value = Math.round(UtilWeather.convertToFahrenheit(avgTemp)).toFloat()
                    weatherTableBinding.summaryAvgTempLbl.visibility = View.VISIBLE
                    weatherTableBinding.summaryAvgTemp.visibility = View.VISIBLE
                    weatherTableBinding.summaryAvgTemp.text = UtilWeather.getFormattedWeatherValue(value)
                } ?: run {
                    weatherTableBinding.summaryAvgTempLbl.visibility = View.GONE
                    weatherTableBinding.summaryAvgTemp.visibility = View.GONE
                }

                summary.highTemp?.let { highTemp ->
                    val value = Math.round(UtilWeather.convertToFahrenheit(highTemp)).toFloat()
                    weatherTableBinding.summaryHighTempLbl.visibility = View.VISIBLE
                    weatherTableBinding.summaryHighTemp.visibility = View.VISIBLE
                    weatherTableBinding.summaryHighTemp.text = UtilWeather.getFormattedWeatherValue(value)
                } ?: run {
                    weatherTableBinding.summaryHighTempLbl.visibility = View.GONE
                    weatherTableBinding.summaryHighTemp.visibility = View.GONE
                }

                summary.lowTemp?.let { lowTemp ->
                    val value = Math.round(UtilWeather.convertToFahrenheit(lowTemp)).toFloat()
                    weatherTableBinding.summaryLowTempLbl.visibility = View.VISIBLE
                    weatherTableBinding.summaryLowTemp.visibility = View.VISIBLE
                    weatherTableBinding.summaryLowTemp.text = UtilWeather.getFormattedWeatherValue(value)
                } ?: run {
                    weatherTableBinding.summaryLowTempLbl.visibility = View.GONE
                    weatherTableBinding.summaryLowTemp.visibility = View.GONE
                }

            } else {
                binding.summaryInformationWeatherTitle.visibility = View.GONE
                weatherTableBinding.root.visibility = View.GONE
            }
        } ?: run {
            binding.summaryInformationWeatherTitle.visibility = View.GONE
            weatherTableBinding.root.visibility = View.GONE
        }
    }

    /**
     * The analytics page name is built from two fixed parts, so it is the same for every meter and
     * preference state.
     */
    override fun getPageName(): String {
        return UtilAnalytics.buildPageView("usage", "summaryAndDetails")
    }
}

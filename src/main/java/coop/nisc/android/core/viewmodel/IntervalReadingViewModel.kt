/*
 * Publishes usage, demand and billing-period data to screens as LoadableResource values in
 * LiveData, and every load runs on the view model's coroutine scope through loadInto. getReadings
 * and getDemandReadings make the same retrieval call but feed separate LiveData and keep separate
 * Jobs, so a new request cancels only the earlier request of its own kind. setReadings and
 * setDemandReadings publish readings the caller already has. reset cancels both reading jobs and
 * clears all three values.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.IntervalReadingRetrievalModel
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Usage (or cost) and demand readings of the chosen meters, and their billing periods.
 */
class IntervalReadingViewModel : ViewModel() {
    /**
     * The nested maps go from meter, to rate type, to flow direction, to an Int key that leads to
     * one Read.
     */
    val liveReadings = MutableLiveData<LoadableResource<HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>>>()
    val liveDemandReadings = MutableLiveData<LoadableResource<HashMap<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>>>()
    val liveBillingPeriods = MutableLiveData<LoadableResource<List<BillingPeriod>>>()

    private val retrievalModel: IntervalReadingRetrievalModel =
        SmartHubToothpick.getInjector().getInstance(IntervalReadingRetrievalModel::class.java)
    private var readingsJob: Job? = null
    private var demandJob: Job? = null

    fun getReadings(request: IntervalReadingRequest, forceRefresh: Boolean = false) {
        // The earlier load is cancelled first, so a slower earlier request cannot post over the
        // result of this newer one.
        readingsJob?.cancel()
        readingsJob = viewModelScope.loadInto(liveReadings) { retrievalModel.getReadings(request, forceRefresh) }
    }

    fun getDemandReadings(request: IntervalReadingRequest, forceRefresh: Boolean = false) {
        demandJob?.cancel()
        demandJob = viewModelScope.loadInto(liveDemandReadings) { retrievalModel.getReadings(request, forceRefresh) }
    }

    /** Loads once; later calls keep what is loaded unless forceRefresh. */
    fun getBillingPeriods(meters: List<Meter>, forceRefresh: Boolean = false) {
        // Only a successful earlier result skips the call; after an error, or when nothing is
        // loaded yet, the load runs again.
        if (!forceRefresh && liveBillingPeriods.value?.status == LoadableResource.Status.SUCCESS) return
        viewModelScope.loadInto(liveBillingPeriods) { retrievalModel.getBillingPeriods(meters) }
    }

    fun setReadings(readings: Map<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>) {
        // The readings are copied into a HashMap because the LiveData holds a HashMap while
        // callers may pass any Map.
        liveReadings.value = LoadableResource.success(HashMap(readings))
    }

    fun setDemandReadings(readings: Map<MeterId, Map<RateTypeNameAndColor, Map<FlowDirection, Map<Int, Read>>>>) {
        liveDemandReadings.value = LoadableResource.success(HashMap(readings))
    }

    fun reset() {
        readingsJob?.cancel()
        demandJob?.cancel()
        // LoadableResourceObserver ignores null values, so a reset clears the data without calling
        // any screen callback.
        liveReadings.value = null
        liveDemandReadings.value = null
        liveBillingPeriods.value = null
    }
}

/** Posts loading, then the block's result (worked out off the main thread) or its failure. */
internal fun <T> CoroutineScope.loadInto(live: MutableLiveData<LoadableResource<T>>, block: suspend () -> T): Job = launch {
    // Setting value directly needs the main thread, so the scope must dispatch on it, as
    // viewModelScope does; the block itself moves to IO.
    live.value = LoadableResource.loading()
    live.value = try {
        LoadableResource.success(withContext(Dispatchers.IO) { block() })
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        LoadableResource.error(e)
    }
}

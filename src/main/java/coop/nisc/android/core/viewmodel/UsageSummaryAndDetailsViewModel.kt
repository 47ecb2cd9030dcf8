/*
 * Each setter writes its field with setValue, so it must be called on the main thread, and every
 * observer of that field is told at once. The three request fields accept null, so one layer's
 * request can be dropped while the meter and the other layers stay as they are.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.TouReadingRequest

/**
 * What the usage graph shows now (the meter picked and the requests behind each layer), shared
 * with the summary and details tabs.
 */
class UsageSummaryAndDetailsViewModel : ViewModel() {
    val selectedMeter = MutableLiveData<Meter>()
    val currentIntervalRequest = MutableLiveData<IntervalReadingRequest?>()
    val currentDemandRequest = MutableLiveData<IntervalReadingRequest?>()
    val currentTouRequest = MutableLiveData<TouReadingRequest?>()

    fun selectMeter(meter: Meter) {
        selectedMeter.value = meter
    }

    fun setIntervalRequest(request: IntervalReadingRequest?) {
        currentIntervalRequest.value = request
    }

    fun setDemandRequest(request: IntervalReadingRequest?) {
        currentDemandRequest.value = request
    }

    fun setTouRequest(request: TouReadingRequest?) {
        currentTouRequest.value = request
    }
}

/*
 * Contract for fetching meter readings grouped per meter location, either as interval readings or
 * as time-of-use readings.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Interval and time-of-use readings from the web service.
 */
interface ServerIntervalReadingProvider {

    @Throws(DataProviderException::class)
    fun getReadings(request: IntervalReadingRequest): List<MeterLocationReadingSummary>

    /**
     * Unlike getReadings this is a suspend function, so it must be called from a coroutine.
     */
    @Throws(DataProviderException::class)
    suspend fun getTouReadings(request: TouReadingRequest): List<MeterLocationReadingSummary>
}

/*
 * Declares one call that sends an analytics event; failures surface as DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.analytics.EventData
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Sends analytics events.
 */
interface MeasurementProtocolProvider {

    /**
     * Returns nothing; the API secret and measurement ID come with each call.
     */
    @Throws(DataProviderException::class)
    fun trackEvent(apiSecret: String, measurementId: String, eventData: EventData)
}

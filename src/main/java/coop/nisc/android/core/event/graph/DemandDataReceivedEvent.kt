package coop.nisc.android.core.event.graph

import coop.nisc.android.core.pojo.reading.IntervalReadingRequest

/**
 * Demand (kW) readings for the request are now stored.
 */
class DemandDataReceivedEvent(val request: IntervalReadingRequest)

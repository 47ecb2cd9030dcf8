package coop.nisc.android.core.event.graph

import coop.nisc.android.core.pojo.reading.IntervalReadingRequest

/**
 * Asks for interval readings; extras carry boolean flags such as a forced refresh.
 */
class IntervalReadingRequestEvent(val request: IntervalReadingRequest, val extras: Map<String, Boolean>)

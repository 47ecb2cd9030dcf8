package coop.nisc.android.core.event.usage

import coop.nisc.android.core.pojo.reading.IntervalReadingRequest

/**
 * Usage readings for the request are now stored.
 */
class UsageDataReceivedEvent(val request: IntervalReadingRequest)

/*
 * Wraps a failed interval-reading response; request and exception are read from it on every
 * access, not stored separately.
 */
package coop.nisc.android.core.event.usage

import coop.nisc.android.core.pojo.reading.IntervalReadingResponse

/**
 * Getting interval readings failed; carries the request and its error.
 */
class UsageDataExceptionEvent(val response: IntervalReadingResponse) {
    val request get() = response.request
    val exception get() = response.exception
}

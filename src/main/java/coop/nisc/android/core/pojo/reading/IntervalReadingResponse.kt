package coop.nisc.android.core.pojo.reading

/** The outcome of an interval reading request: the request, and the failure if there was one. */
class IntervalReadingResponse(
    val request: IntervalReadingRequest,
    val exception: Exception?
)

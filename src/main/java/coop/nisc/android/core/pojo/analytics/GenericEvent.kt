package coop.nisc.android.core.pojo.analytics

/**
 * A named event with a description and an optional numeric value.
 */
data class GenericEvent(
    val eventName: String,
    val description: String?,
    val value: Int?,
    override val pageName: String?,
    override val className: String?
) : TrackingEvent

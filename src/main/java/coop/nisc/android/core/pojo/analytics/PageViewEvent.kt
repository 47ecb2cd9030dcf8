package coop.nisc.android.core.pojo.analytics

/**
 * A screen was shown.
 */
data class PageViewEvent(
    override val pageName: String?,
    override val className: String?
) : TrackingEvent

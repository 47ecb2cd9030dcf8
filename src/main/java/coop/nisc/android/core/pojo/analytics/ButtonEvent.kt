package coop.nisc.android.core.pojo.analytics

/**
 * A button was pressed; description names the button.
 */
data class ButtonEvent(
    val description: String,
    override val pageName: String?,
    override val className: String?
) : TrackingEvent

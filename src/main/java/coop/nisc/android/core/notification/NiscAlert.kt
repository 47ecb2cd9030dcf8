package coop.nisc.android.core.notification

/**
 * An alert message sent to the member, as returned by the notification service.
 */
data class NiscAlert(
    val id: String? = null,
    val title: String? = null,
    val message: String? = null,
    val date: Long? = null
)

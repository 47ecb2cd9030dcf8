package coop.nisc.android.core.pojo.messenger.notification

import coop.nisc.android.core.pojo.messenger.MessengerTransport

/**
 * The user's choice for one notification type on one contact, optionally for one account.
 */
data class SmarthubAdvancedSubscription(
    val notificationType: String,
    val transport: MessengerTransport,
    val optedIn: Boolean,
    val accountNumber: String? = null
)

package coop.nisc.android.core.pojo.messenger.notification

import coop.nisc.android.core.pojo.messenger.MessengerTransport

/**
 * What is sent to save payment reminder subscriptions: the existing subscriptions being replaced, the
 * notification definition, the category, the contacts to notify and the chosen parameters.
 */
data class PaymentReminderSaveRequest(
    val currentSubscriptions: Set<EventSubscription>,
    val complexNotification: NotificationDefinition,
    val categoryId: String,
    val transports: List<MessengerTransport>,
    val notificationParameterSettings: Map<String, List<String>>
)

package coop.nisc.android.core.pojo.messenger.notification

import coop.nisc.android.core.pojo.messenger.MessengerTransport

/**
 * What is sent to save power usage subscriptions: as for the other save requests, plus the
 * external base id of each chosen meter.
 */
data class PowerUsageSaveRequest(
    val currentSubscriptions: Set<EventSubscription>,
    val complexNotification: NotificationDefinition,
    val categoryId: String,
    val transports: List<MessengerTransport>,
    val notificationParameterSettings: Map<String, List<String>>,
    val metersToExternalBaseIds: Map<String, String>
)

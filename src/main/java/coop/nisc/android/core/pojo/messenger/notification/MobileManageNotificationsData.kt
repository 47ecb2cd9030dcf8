package coop.nisc.android.core.pojo.messenger.notification

/**
 * The user's notification setup: categories, their definitions and the current subscriptions.
 */
data class MobileManageNotificationsData(
    var eventCategoriesById: Map<String, EventCategory> = emptyMap(),
    var categoryIdToNotificationDefinition: Map<String, List<NotificationDefinition>> = emptyMap(),
    var complexNotifications: Map<String, NotificationDefinition>? = null,
    var complexEventSubscriptions: Set<EventSubscription>? = null,
    var eventCategorySubscriptions: Set<EventCategorySubscription>? = null
)

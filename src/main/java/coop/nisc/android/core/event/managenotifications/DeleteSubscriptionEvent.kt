package coop.nisc.android.core.event.managenotifications

import coop.nisc.android.core.pojo.messenger.notification.EventSubscription

/**
 * Asks to delete the given notification subscription.
 */
class DeleteSubscriptionEvent(val subscription: EventSubscription)

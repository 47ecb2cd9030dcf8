/*
 * Declares the alert read and the subscription saves behind the notification settings. Category
 * and advanced subscriptions go in as Sets and come back as Lists of the same type. Each typed
 * request (payment reminder, prepaid cut-off, power usage, budget alert) is saved for an e-mail
 * and answered with a List of EventSubscription. Deletion takes one EventSubscription from such a
 * list.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.notification.NiscAlert
import coop.nisc.android.core.pojo.messenger.notification.BudgetAlertSaveRequest
import coop.nisc.android.core.pojo.messenger.notification.EventCategorySubscription
import coop.nisc.android.core.pojo.messenger.notification.EventSubscription
import coop.nisc.android.core.pojo.messenger.notification.PaymentReminderSaveRequest
import coop.nisc.android.core.pojo.messenger.notification.PowerUsageSaveRequest
import coop.nisc.android.core.pojo.messenger.notification.PrepaidBalanceCutOffSaveRequest
import coop.nisc.android.core.pojo.messenger.notification.SmarthubAdvancedSubscription
import coop.nisc.android.core.server.response.DataProviderException

/**
 * The member's alerts and notification subscriptions. Each save returns the subscriptions as the
 * server holds them afterwards.
 */
interface NotificationProvider {

    /**
     * A property whose getter throws DataProviderException, so Java callers see getAlerts
     * declaring it and must catch it.
     */
    @get:Throws(DataProviderException::class)
    val alerts: List<NiscAlert>

    /**
     * A Set holds each subscription once, as far as its equality allows.
     */
    @Throws(DataProviderException::class)
    fun saveEventCategorySubscriptionsForUser(
        email: String,
        subscriptions: Set<EventCategorySubscription>
    ): List<EventCategorySubscription>

    @Throws(DataProviderException::class)
    fun saveAdvancedSubscriptionsForUser(
        email: String,
        subscriptions: Set<SmarthubAdvancedSubscription>
    ): List<SmarthubAdvancedSubscription>

    /**
     * The four typed saves share this shape: an e-mail, one request, and the resulting
     * EventSubscription list.
     */
    @Throws(DataProviderException::class)
    fun savePaymentReminderSubscription(email: String, request: PaymentReminderSaveRequest): List<EventSubscription>

    @Throws(DataProviderException::class)
    fun savePrepaidSubscription(email: String, request: PrepaidBalanceCutOffSaveRequest): List<EventSubscription>

    @Throws(DataProviderException::class)
    fun savePowerUsageSubscription(email: String, request: PowerUsageSaveRequest): List<EventSubscription>

    @Throws(DataProviderException::class)
    fun saveBudgetAlertSubscription(email: String, request: BudgetAlertSaveRequest): List<EventSubscription>

    /**
     * Takes no e-mail, unlike the saves; only the subscription is passed.
     */
    @Throws(DataProviderException::class)
    fun deleteSubscription(subscription: EventSubscription): List<EventSubscription>
}

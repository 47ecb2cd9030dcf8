/*
 * Declares one call that reads the notification settings for an e-mail address.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.messenger.notification.MobileManageNotificationsData
import coop.nisc.android.core.server.response.DataProviderException

/**
 * The member's notification subscriptions.
 */
interface MessengerSubscriptionProvider {

    /**
     * The result is non-null, unlike the consumer's nullable decode, so an implementation must
     * turn a null decode into a value or an exception.
     */
    @Throws(DataProviderException::class)
    fun getMessengerSubscriptions(email: String): MobileManageNotificationsData
}

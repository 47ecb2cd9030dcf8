/*
 * Holds one copy of the notification subscription data for the app, loading it from the provider
 * on the first read or when forced. A screen can replace or clear that copy. Both methods lock on
 * the instance, so a read and a replace never interleave.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.pojo.messenger.notification.MobileManageNotificationsData
import coop.nisc.android.core.server.provider.MessengerSubscriptionProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The user's notification subscriptions, kept after the first load (one instance for the app) so the
 * screens share the copy a screen has changed.
 */
@Singleton
class MessengerSubscriptionModel @Inject constructor(
    private val provider: MessengerSubscriptionProvider
) {

    private var data: MobileManageNotificationsData? = null

    @Synchronized
    @Throws(DataProviderException::class)
    fun getManageNotificationData(email: String, forceRefresh: Boolean): MobileManageNotificationsData {
        // Read once into a local so the null check and the return see the same value.
        val stored = data
        if (!forceRefresh && stored != null) {
            return stored
        }
        // A failed fetch throws before the assignment, so the previous copy is kept.
        return provider.getMessengerSubscriptions(email).also { data = it }
    }

    /** Replaces the kept copy; null makes the next read load from the server. */
    @Synchronized
    fun setManageNotificationData(messengerData: MobileManageNotificationsData?) {
        data = messengerData
    }
}

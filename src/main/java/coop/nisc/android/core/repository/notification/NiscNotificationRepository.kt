/*
 * Fetches alerts on the IO dispatcher and publishes them through a companion property that every
 * instance and caller shares.
 */
package coop.nisc.android.core.repository.notification

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.notification.NiscAlert
import coop.nisc.android.core.server.provider.NotificationProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Fetches the member's alerts ahead of time when a session starts. A failed prefetch is only
 * logged: the alerts screen asks again.
 */
class NiscNotificationRepository @Inject constructor(
    private val notificationProvider: NotificationProvider,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    suspend fun enqueueNotificationPrefetch() {
        withContext(ioDispatcher) {
            // Only DataProviderException is caught. When it is thrown, the last successful list
            // stays in place; any other exception reaches the caller.
            try {
                prefetched = notificationProvider.alerts
            } catch (e: DataProviderException) {
                Logger.e(NiscNotificationRepository::class.java, "Notification prefetch failed", e)
            }
        }
    }

    /**
     * The property is volatile, so a list written on an IO thread is seen by readers on other
     * threads. The private setter leaves the prefetch as the only writer, and the list starts
     * empty.
     */
    companion object {
        /** The alerts of the last prefetch. */
        @Volatile
        var prefetched: List<NiscAlert> = emptyList()
            private set
    }
}

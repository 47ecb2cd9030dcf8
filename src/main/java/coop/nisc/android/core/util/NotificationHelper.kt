package coop.nisc.android.core.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import coop.nisc.android.core.R
import javax.inject.Inject

/** Posts the app's notifications on its "primary" channel, creating the channel when needed. */
class NotificationHelper @Inject constructor(private val context: Context) {

    private val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(PRIMARY_CHANNEL, context.getString(R.string.notification_channel_primary),
                    NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
    }

    fun notify(id: Int, notification: Notification) {
        notificationManager.notify(id, notification)
    }

    fun cancel(id: Int) {
        notificationManager.cancel(id)
    }

    companion object {
        private const val PRIMARY_CHANNEL = "primary"
    }
}

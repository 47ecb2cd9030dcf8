/*
 * Decodes one notification settings response with Gson in a single call.
 */
package coop.nisc.android.core.server.consumer

import com.google.gson.Gson
import coop.nisc.android.core.pojo.messenger.notification.MobileManageNotificationsData
import java.io.InputStream
import java.io.InputStreamReader
import javax.inject.Inject

/**
 * Reads the member's notification settings with the injected Gson.
 */
class MobileManageNotificationsDataConsumer @Inject constructor(private val gson: Gson) {

    /**
     * Reads the stream as UTF-8. The result is nullable because Gson gives null for an empty or
     * JSON null body. The reader is never closed here, so the caller still owns the stream.
     */
    fun getMobileMessengerData(response: InputStream): MobileManageNotificationsData? =
        gson.fromJson(InputStreamReader(response, Charsets.UTF_8), MobileManageNotificationsData::class.java)
}

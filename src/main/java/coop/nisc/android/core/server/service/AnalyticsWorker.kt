/*
 * Runs as a WorkManager job: it reads the event file named by its input, checks the co-op's mobile
 * analytics settings, parses the file into EventFileData, turns that into an EventData and hands
 * it to MeasurementProtocolProvider with the co-op's secret and measurement id. The file is
 * deleted after a send and when analytics are off, and kept on retry so the next attempt reads it
 * again.
 */
package coop.nisc.android.core.server.service

import android.content.Context
import android.os.Bundle
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.google.gson.JsonObject
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.analytics.AnalyticsUser
import coop.nisc.android.core.pojo.analytics.EventData
import coop.nisc.android.core.pojo.analytics.TrackingType
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.server.provider.MeasurementProtocolProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilFile
import java.io.File

/**
 * Sends one event that AnalyticsModel wrote to a file ("filePath" input) to the co-op's
 * Measurement Protocol stream, then deletes the file. A failed send is retried later.
 */
class AnalyticsWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    /**
     * Shape of the stored file: the user fields, the TrackingType ordinal and the event's own JSON
     * as a string.
     */
    data class EventFileData(val user: AnalyticsUser, val ordinal: Int, val eventJson: String)

    override fun doWork(): Result {
        val file = inputData.getString("filePath")?.let { File(it) }
        /**
         * A missing file cannot be sent, so the work fails rather than retries.
         */
        if (file == null || !file.exists()) return Result.failure()

        val injector = SmartHubToothpick.getInjector()
        val gson = injector.getInstance(Gson::class.java)
        val settings = injector.getInstance(ConfigurationManager::class.java).coopConfiguration?.settings?.mobileAnalyticsSettings
        /**
         * Blank or absent keys mean nothing is sent; the file is dropped and the work still counts
         * as done.
         */
        if (settings == null || settings.coopAndroidApiSecret.isBlank() || settings.coopAndroidMeasurementId.isBlank()) {
            // The co-op does not collect analytics
            UtilFile.delete(file)
            return Result.success()
        }

        return try {
            val fileData = gson.fromJson(file.readText(), EventFileData::class.java)
            injector.getInstance(MeasurementProtocolProvider::class.java)
                .trackEvent(settings.coopAndroidApiSecret, settings.coopAndroidMeasurementId, toEventData(fileData, gson))
            UtilFile.delete(file)
            Result.success()
        } catch (e: DataProviderException) {
            Logger.e(AnalyticsWorker::class.java, "Sending analytics event failed: ${e.message}")
            Result.retry()
        }
    }

    private fun toEventData(fileData: EventFileData, gson: Gson): EventData {
        // The ordinal indexes TrackingType.values(), so reordering that enum changes what stored
        // files mean.
        val type = TrackingType.values()[fileData.ordinal]
        val params = Bundle()
        // Only top-level primitives become parameters: {"count":3,"screen":"Home","extra":{...}}
        // gives count as Long 3 and screen as a String, and extra is skipped.
        gson.fromJson(fileData.eventJson, JsonObject::class.java).entrySet()
            .filter { it.value.isJsonPrimitive }
            .forEach { (key, value) ->
                val primitive = value.asJsonPrimitive
                // Numbers go through asLong, so 2.5 is stored as 2; booleans are not numbers and
                // go in as the string "true" or "false".
                if (primitive.isNumber) params.putLong(key, primitive.asLong) else params.putString(key, primitive.asString)
            }
        val name = when (type) {
            // The name comes from the event's own eventName parameter, which also stays among the
            // params; without it the name is generic_event.
            TrackingType.GENERIC -> params.getString("eventName") ?: "generic_event"
            TrackingType.PAGE_VIEW -> "page_view"
            TrackingType.BUTTON -> "button_click"
        }
        val user = fileData.user
        val userProperties = Bundle().apply {
            listOf(
                "company_name" to user.companyName, "app_version" to user.appVersion, "app_name" to user.appName,
                "mfg" to user.mfg, "model" to user.model, "platform" to user.platform, "locale" to user.locale
            ).forEach { (key, value) -> if (value != null) putBundle(key, Bundle().apply { putString("value", value) }) }
        }
        return EventData(user.trackingUuid, user.accountId, userProperties, listOf(EventData.Event(name, params)))
    }
}

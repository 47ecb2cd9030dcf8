/*
 * Records analytics events by writing each event, together with a description of the current user
 * and device, into a JSON file under the app's internal files directory. It then enqueues a
 * one-time AnalyticsWorker request that carries that file's path. Each of the three public track
 * methods builds the user on the caller's thread and then hands off to trackWithWorker, which
 * writes the file and enqueues the request on Dispatchers.IO in applicationScope. A tracking UUID
 * kept in global preferences is shared by these calls: it is created the first time it is needed,
 * reused afterwards, and stands in as the user id when no domain or registered email exists.
 */
package coop.nisc.android.core.model

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.gson.Gson
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.extensions.applicationDisplayName
import coop.nisc.android.core.extensions.applicationScope
import coop.nisc.android.core.extensions.applicationVersionNumber
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.extensions.toSha512Hash
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.analytics.AnalyticsUser
import coop.nisc.android.core.pojo.analytics.ButtonEvent
import coop.nisc.android.core.pojo.analytics.GenericEvent
import coop.nisc.android.core.pojo.analytics.PageViewEvent
import coop.nisc.android.core.pojo.analytics.TrackingEvent
import coop.nisc.android.core.pojo.analytics.TrackingType
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.service.AnalyticsWorker
import coop.nisc.android.core.util.UtilFile
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AnalyticsModel @Inject constructor(
    val appContext: Context,
    val globalPreferences: SharedPreferences,
    val preferenceManager: PreferenceManager,
    val serviceProviderContext: ServiceProviderContext,
    val gson: Gson
) {
    fun trackPageView(pageName: String, className: String) {
        Logger.i(javaClass, "Tracking page view: $pageName")

        // buildUser runs here, before the IO hand-off, so the preference reads and any first-time
        // UUID creation happen on the calling thread.
        trackWithWorker(PageViewEvent(pageName, className), buildUser(), TrackingType.PAGE_VIEW)
    }

    fun trackGenericEvent(event: GenericEvent) {
        Logger.i(javaClass, "Tracking ${event.eventName} triggered from ${event.pageName}")

        trackWithWorker(event, buildUser(), TrackingType.GENERIC)
    }

    fun trackButtonEvent(event: ButtonEvent) {
        Logger.i(javaClass, "Tracking ${event.description} button click from ${event.pageName}")

        trackWithWorker(event, buildUser(), TrackingType.BUTTON)
    }

    private fun trackWithWorker(event: TrackingEvent, user: AnalyticsUser, type: TrackingType) {
        // A write failure of type IOException or SecurityException is only logged, and the launch
        // returns without enqueuing anything, so that event is dropped.
        applicationScope.launch(Dispatchers.IO) {
            val filePath = try {
                writeEventToFile(event, user, type)
            } catch (e: IOException) {
                Logger.e(AnalyticsModel::class.java, FILE_WRITE_FAIL_MSG)
                return@launch
            } catch (e: SecurityException) {
                Logger.e(AnalyticsModel::class.java, FILE_WRITE_FAIL_MSG)
                return@launch
            }

            // The worker receives only the path, under the key "filePath", so the file must exist
            // until the worker has read it.
            val data = Data.Builder().putString("filePath", filePath).build()
            val worker = OneTimeWorkRequest.Builder(AnalyticsWorker::class.java)
                .setInputData(data)
                .build()

            WorkManager.getInstance(appContext).enqueue(worker)
        }
    }

    /**
     * The type is stored as its enum ordinal, so reordering TrackingType constants changes how
     * files that are already written would be read. The event is serialized first and embedded as
     * a JSON string inside the outer JSON.
     */
    private fun writeEventToFile(event: TrackingEvent, user: AnalyticsUser, type: TrackingType): String {
        val ordinal = type.ordinal
        val eventJson = gson.toJson(event)
        val fileData = AnalyticsWorker.EventFileData(user, ordinal, eventJson)

        val fileDir = File("${UtilFile.getInternalFilesDir(appContext).canonicalPath}/analytics")
        if (!fileDir.exists()) fileDir.mkdirs()

        // File names come from the current millisecond. For a second event in the same
        // millisecond, createNewFile returns false instead of failing, and writeText then
        // overwrites the first event's file.
        val file = File("${fileDir.canonicalPath}/event_${System.currentTimeMillis()}.json")
        file.createNewFile()

        // On any failure the partly written file is deleted before rethrowing, so trackWithWorker
        // still sees the original exception.
        try {
            file.writeText(gson.toJson(fileData))
            return file.absolutePath
        } catch (e: Throwable) {
            UtilFile.delete(file)
            throw e
        }
    }

    private fun buildUser(): AnalyticsUser {
        val companyName = serviceProviderContext.currentDomain
        val accountId = getUserId(companyName)
        val trackingUuid = getTrackingUUID()
        val appVersion = appContext.applicationVersionNumber
        val appName = appContext.applicationDisplayName
        val mfg = Build.BRAND
        val model = Build.MODEL
        val platform = "Android-${Build.VERSION.RELEASE}"
        // The locale is a lowercased language tag; for example, en-US becomes en-us.
        val locale = Locale.getDefault().toLanguageTag().lowercase(Locale.ROOT)

        return AnalyticsUser(accountId, companyName, trackingUuid, appVersion, appName, mfg, model, platform, locale)
    }

    private fun getUserId(domain: String?): String {
        var id = preferenceManager.getProviderPreferences()?.registeredEmail

        id = if (domain.isNullOrBlank()) {
            getTrackingUUID()
        } else {
            if (id.isNullOrBlank()) getTrackingUUID() else id + domain
        }

        return id.toSha512Hash()
    }

    private fun getTrackingUUID(): String {
        return globalPreferences.getString(PREF_TRACKING_UUID, null) ?: generateUUID()
    }

    private fun generateUUID(): String {
        val uuid = UUID.randomUUID().toString()
        // apply() saves in the background, but the new value is returned at once, so later calls
        // read it from preferences.
        globalPreferences.edit().putString(PREF_TRACKING_UUID, uuid).apply()
        return uuid
    }

    companion object {
        private const val FILE_WRITE_FAIL_MSG = "Attempt to write event data to file for AnalyticsWorker failed."
        private const val PREF_TRACKING_UUID = "trackingUuid"
    }
}

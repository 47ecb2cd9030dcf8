/*
 * A background job that sends one settings request to the router. If the server answers directly,
 * its feature sets are used; otherwise the router's task is polled and the final poll answer
 * supplies them. Either way, WIFISettingsManager hears the outcome on the main thread.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.LiveUpdatePollResponse
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.pojo.UpdateWifiSettingsRequest
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIPollProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISettingsProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Sends a Wi-Fi settings change (extras "cpeId", "wifiSettingsRequest") to the router, polls the
 * router's task to its end and reports the new feature sets, or the error, to WIFISettingsManager.
 */
class WIFISettingsService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        val cpeId = intent.getStringExtra("cpeId") ?: return
        // Missing either extra ends the work with no report to the manager.
        val request = intent.getParcelableExtra<UpdateWifiSettingsRequest>("wifiSettingsRequest") ?: return
        val injector = SmartHubToothpick.getInjector()
        val settingsManager = injector.getInstance(WIFISettingsManager::class.java)
        runBlocking {
            try {
                // A null interval leaves the poll interval to the server.
                val response = injector.getInstance(WIFISettingsProvider::class.java).updateSettings(cpeId, request, null)
                val task = response.taskResultInfo
                // With no task, the first answer already holds the resulting feature sets.
                val featureSets = if (task == null) {
                    response.responseObject
                } else {
                    val pollProvider = injector.getInstance(WIFIPollProvider::class.java)
                    (WIFIPollService.pollUntilDone(pollProvider, PollAction.LIVE_UPDATE, task.taskId, task.pollIntervalMs)
                        as LiveUpdatePollResponse).responseObject
                }
                // handleSuccess receives the feature sets, whichever branch produced them.
                withContext(Dispatchers.Main) { settingsManager.handleSuccess(cpeId, featureSets) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { settingsManager.handleError(cpeId, e) }
            }
        }
    }

    companion object {
        /**
         * The job id for this service; the other services use 11, 13 and 14.
         */
        private const val JOB_ID = 12

        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, WIFISettingsService::class.java, JOB_ID, work)
        }
    }
}

/*
 * A background job that starts an alert's fix on the router. While the router reports a task, it
 * waits on the task through the shared poller. It then tells WIFIAlertManager whether the whole
 * chain worked. The answer of the final poll is not used, only whether anything threw.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIDeviceTaskProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIPollProvider
import kotlinx.coroutines.runBlocking

/**
 * Runs an alert's fix-up script on the router (extras "alertActionScript", "cpeId", "alertId"),
 * polls the task to its end and reports the outcome to WIFIAlertManager.
 */
class WIFIAlertActionService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        // If any of the three extras is missing, the work ends here without reporting anything to
        // the manager.
        val script = intent.getStringExtra("alertActionScript") ?: return
        val cpeId = intent.getStringExtra("cpeId") ?: return
        val alertId = intent.getStringExtra("alertId") ?: return
        val injector = SmartHubToothpick.getInjector()
        val alertManager = injector.getInstance(WIFIAlertManager::class.java)
        // runBlocking keeps onHandleWork from returning until the suspend polling has finished,
        // because the job ends when this method returns.
        runBlocking {
            try {
                // A null taskResultInfo means the server gave no task to follow, so success is
                // reported at once without polling.
                val response = injector.getInstance(WIFIDeviceTaskProvider::class.java).runAlertAction(cpeId, alertId, script)
                response.taskResultInfo?.let { task ->
                    val pollProvider = injector.getInstance(WIFIPollProvider::class.java)
                    WIFIPollService.pollUntilDone(pollProvider, PollAction.ALERT, task.taskId, task.pollIntervalMs)
                }
                // Reached only after polling has ended, so success means the router finished its
                // task. Both outcomes are reported from this worker thread.
                alertManager.handleSuccess(cpeId, alertId)
            } catch (e: Exception) {
                // Any failure, in the start call or in any poll, lands here with the same cpeId
                // and alertId.
                alertManager.handleError(cpeId, alertId, e)
            }
        }
    }

    companion object {
        /**
         * Each job service in this package passes its own id, from 11 to 14, to enqueueWork.
         */
        private const val JOB_ID = 13

        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, WIFIAlertActionService::class.java, JOB_ID, work)
        }
    }
}

/*
 * A background job that runs each requested speed test on the router, one after another. For each
 * test it either takes the speed from the immediate answer or polls the task to its final answer.
 * It posts the parsed speed to the SingleLiveEvent that the WIFISpeedTestManager returns for that
 * test. Once every test is done, it calls markSpeedTestComplete. The first failure stops the rest
 * and is reported through handleError instead.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.pojo.SpeedPollResponse
import coop.nisc.android.core.smarthubwifi.pojo.SpeedTestTask
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIDeviceTaskProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIPollProvider
import coop.nisc.android.core.viewmodel.LoadableResource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Runs the router's speed tests asked for (extras "cpeId", "speedTestTasks"), one after the other,
 * posting each measured speed (Mbps) to WIFISpeedTestManager, then marks the run complete.
 */
class WIFISpeedTestService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        // Without a cpeId the job ends silently, and nothing is marked complete or failed.
        val cpeId = intent.getStringExtra("cpeId") ?: return
        @Suppress("UNCHECKED_CAST")
        val tasks = intent.getSerializableExtra("speedTestTasks") as? HashSet<SpeedTestTask> ?: HashSet()
        val injector = SmartHubToothpick.getInjector()
        val speedTestManager = injector.getInstance(WIFISpeedTestManager::class.java)
        val taskProvider = injector.getInstance(WIFIDeviceTaskProvider::class.java)
        val pollProvider = injector.getInstance(WIFIPollProvider::class.java)
        runBlocking {
            try {
                // Sorting by ordinal fixes the run order no matter how the HashSet iterates.
                for (task in tasks.sortedBy { it.ordinal }) {
                    // The device and home variants of a direction map to the same poll action. The
                    // task only decides which event gets the result.
                    val download = task == SpeedTestTask.DEVICE_DOWNLOAD || task == SpeedTestTask.HOME_DOWNLOAD
                    val action = if (download) PollAction.DOWNLOAD else PollAction.UPLOAD
                    // response is a var because a poll's final answer replaces the first one when
                    // there is a task.
                    var response = taskProvider.startSpeedTest(cpeId, action)
                    response.taskResultInfo?.let {
                        // The final poll answer must be a SpeedPollResponse. Otherwise the cast
                        // throws and the run goes to handleError.
                        response = WIFIPollService.pollUntilDone(pollProvider, action, it.taskId, it.pollIntervalMs) as SpeedPollResponse
                    }
                    val resultData = response.responseObject?.resultData
                    // The speed arrives as text and is parsed to a Double, so "94.5" becomes 94.5.
                    // A missing field or text such as "n/a" throws, which skips the remaining
                    // tests and markSpeedTestComplete.
                    val speed = (if (download) resultData?.downloadSpeed else resultData?.uploadSpeed)?.toDoubleOrNull()
                        ?: throw IllegalStateException("The router gave no $action speed")
                    withContext(Dispatchers.Main) {
                        // The when covers all four tasks. The manager may return null, so the
                        // result is posted with a safe call.
                        val event = when (task) {
                            SpeedTestTask.DEVICE_DOWNLOAD -> speedTestManager.getDeviceDownloadSpeed(cpeId)
                            SpeedTestTask.DEVICE_UPLOAD -> speedTestManager.getDeviceUploadSpeed(cpeId)
                            SpeedTestTask.HOME_DOWNLOAD -> speedTestManager.getHomeDownloadSpeed(cpeId)
                            SpeedTestTask.HOME_UPLOAD -> speedTestManager.getHomeUploadSpeed(cpeId)
                        }
                        event?.value = LoadableResource.success(speed)
                    }
                }
                // Reached only when every requested test posted a speed.
                withContext(Dispatchers.Main) { speedTestManager.markSpeedTestComplete(cpeId) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { speedTestManager.handleError(cpeId, e) }
            }
        }
    }

    companion object {
        /**
         * The job id for this service; the other services use 11 to 13.
         */
        private const val JOB_ID = 14

        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, WIFISpeedTestService::class.java, JOB_ID, work)
        }
    }
}

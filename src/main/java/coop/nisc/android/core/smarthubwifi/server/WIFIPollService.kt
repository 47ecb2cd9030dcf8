/*
 * Follows a router task that was started elsewhere, using the intent's action and taskId. It polls
 * until an answer carries no task and posts that answer or the error to WIFIPollManager on the
 * main thread. pollUntilDone is also the loop that the alert, reboot, settings, speed-test and
 * device-pause code calls directly.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.pojo.TaskResultInfo
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIPollProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Polls a router task (extras "cpeId", "pollAction", "taskId") until the server answers without a
 * task, and hands that last answer, or the error, to WIFIPollManager.
 */
class WIFIPollService : JobIntentService() {

    /** A poll answer: its task result while the task still runs, null once it is done. */
    interface TaskResultHelper {
        /**
         * Only answers that implement this interface can keep the loop going. Any other answer
         * counts as final.
         */
        fun getTaskResult(): TaskResultInfo?
    }

    override fun onHandleWork(intent: Intent) {
        val cpeId = intent.getStringExtra("cpeId") ?: return
        // The action travels as a Serializable extra. A missing or different type ends the work
        // silently, like the string extras.
        val action = intent.getSerializableExtra("pollAction") as? PollAction ?: return
        val taskId = intent.getStringExtra("taskId") ?: return
        val injector = SmartHubToothpick.getInjector()
        val pollManager = injector.getInstance(WIFIPollManager::class.java)
        val pollProvider = injector.getInstance(WIFIPollProvider::class.java)
        runBlocking {
            try {
                // A first delay of 0 polls at once, since the task was already started before this
                // job was queued.
                val result = pollUntilDone(pollProvider, action, taskId, 0)
                // The manager is called on the main thread, and the error path does the same.
                withContext(Dispatchers.Main) { pollManager.handleSuccess(cpeId, result) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { pollManager.handleError(cpeId, e) }
            }
        }
    }

    companion object {
        /**
         * The job id for this service; the other services use 12 to 14.
         */
        private const val JOB_ID = 11

        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, WIFIPollService::class.java, JOB_ID, work)
        }

        /** Waits firstDelayMs, then polls, waiting each answer's interval, until an answer has no task. */
        suspend fun pollUntilDone(pollProvider: WIFIPollProvider, action: PollAction, taskId: String, firstDelayMs: Long): Any {
            // delay returns immediately for zero or negative values, so callers that pass 0 poll
            // without waiting.
            delay(firstDelayMs)
            var result = pollProvider.poll(action, taskId)
            while (true) {
                // Returns the first answer whose task is null or that is not a TaskResultHelper.
                // The loop ends only this way or when a delay or poll throws. Example: a first
                // answer with task t2 and interval 3000 leads to a 3 s wait and a poll of t2; a
                // later answer with no task is returned.
                val task = (result as? TaskResultHelper)?.getTaskResult() ?: return result
                delay(task.pollIntervalMs)
                // Each poll uses the taskId from the latest answer, which can differ from the id
                // passed in.
                result = pollProvider.poll(action, task.taskId)
            }
        }
    }
}

/*
 * Starts reboots in the application scope so they outlive any screen. A reboot registers
 * REBOOT_GATEWAY with WIFIOperationManager first, so a second operation on the same router is
 * refused. When a task is reported, the router's task is polled to its end. The outcome is
 * published on a per-router SingleLiveEvent, and the operation is released on the main thread.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context
import coop.nisc.android.core.extensions.getApplicationScope
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIPollProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIRebootProvider
import coop.nisc.android.core.viewmodel.LoadableResource
import coop.nisc.android.core.viewmodel.SingleLiveEvent
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Reboots routers: one reboot at a time per router, polled until the router is back, state per router. */
class WIFIRebootManager @Inject constructor(
    val context: Context,
    val wifiOperationManager: WIFIOperationManager,
    val rebootProvider: WIFIRebootProvider,
    val pollProvider: WIFIPollProvider
) {
    /**
     * Keyed by cpeId and filled lazily. clear() empties it.
     */
    private val liveRebootStatusMap = HashMap<String, SingleLiveEvent<LoadableResource<Unit>>>()

    /**
     * getOrPut returns the same event for the same cpeId, so observers keep receiving later
     * results as long as clear() has not run.
     */
    fun getRebootStatus(cpeId: String) = liveRebootStatusMap.getOrPut(cpeId) { SingleLiveEvent() }

    /** Starts the reboot unless another operation runs on the router; false when refused. */
    fun reboot(cpeId: String): Boolean {
        // On refusal nothing is posted, so the status shows nothing for the refused attempt.
        if (!wifiOperationManager.addOperationType(cpeId, WIFIOperationType.REBOOT_GATEWAY)) {
            return false
        }
        // loading is posted before the coroutine starts, so observers see it even when the reboot
        // fails at once.
        getRebootStatus(cpeId).value = LoadableResource.loading()
        getApplicationScope().launch(Dispatchers.IO) {
            val result = try {
                // A null interval leaves the poll interval to the server. A null task means no
                // polling, and the reboot counts as done.
                val task = rebootProvider.reboot(cpeId, null).taskResultInfo
                if (task != null) {
                    WIFIPollService.pollUntilDone(pollProvider, PollAction.REBOOT_GATEWAY, task.taskId, task.pollIntervalMs)
                }
                // The poll answer is discarded; getting through without an exception is what
                // counts as success.
                LoadableResource.success(Unit)
            } catch (e: Exception) {
                Logger.d(WIFIRebootManager::class.java, "Reboot failed: ${e.message}")
                LoadableResource.error<Unit>(e)
            }
            // The operation is removed before the result is posted, so an observer that reacts to
            // the result can start a new operation on this router.
            withContext(Dispatchers.Main) {
                wifiOperationManager.removeOperationType(cpeId, WIFIOperationType.REBOOT_GATEWAY)
                getRebootStatus(cpeId).value = result
            }
        }
        return true
    }

    /**
     * Drops every event. A reboot still running then posts its result on a new event created by
     * getOrPut, which earlier observers do not see.
     */
    fun clear() {
        liveRebootStatusMap.clear()
    }
}

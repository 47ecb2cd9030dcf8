package coop.nisc.android.core.smarthubwifi.server

import android.content.Context
import android.content.Intent

import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.smarthubwifi.pojo.LiveSpeedTestEvents
import coop.nisc.android.core.smarthubwifi.pojo.SpeedTestTask
import coop.nisc.android.core.viewmodel.LoadableResource
import coop.nisc.android.core.viewmodel.SingleLiveEvent

import javax.inject.Inject

/**
 * This is a Toothpick-injectable class that manages all live speed test operations on wi-fi devices.
 * This class uses WIFIOperationManager to track running speed test operations.
 *
 * @see WIFIOperationManager
 */
@Mockable
open class WIFISpeedTestManager @Inject constructor(
    val context: Context,
    val wifiOperationManager: WIFIOperationManager,
) {

    /**
     * Map to hold all the live streams.
     * Key: cpe id
     * Value: LiveSpeedTestEvents
     */
    private val liveSpeedTestEventMap: HashMap<String, LiveSpeedTestEvents> = hashMapOf()

    /**
     * Starts the speed test for a wi-fi device.
     * This method utilizes the [WIFISpeedTestService] to test for real-time speed metrics.
     *
     * @param cpeId the cpe id of the wi-fi device.
     * @param speedTestTasks a set of speed test tasks to execute.
     *
     * @return true if the speed test was started; otherwise, false.
     */
    fun startSpeedTest(cpeId: String, speedTestTasks: HashSet<SpeedTestTask>): Boolean {
        // addOperationType returning false means a speed test is already tracked for this cpe;
        // nothing is reset or enqueued then, so a running test keeps its streams.
        if (wifiOperationManager.addOperationType(cpeId, WIFIOperationType.SPEED_TEST)) {
            // The entry is replaced before the work is enqueued, so observers that fetch the
            // status right after a true result get this run's loading state rather than an older
            // one.
            liveSpeedTestEventMap[cpeId] = LiveSpeedTestEvents().also {
                it.liveSpeedTestStatus.value = LoadableResource.loading()
            }
            val intent = Intent(context, WIFISpeedTestService::class.java)
                .putExtra("cpeId", cpeId)
                .putExtra("speedTestTasks", speedTestTasks)
            WIFISpeedTestService.enqueueWork(
                context,
                intent,
            )
            return true
        }
        return false
    }

    /**
     * Returns the download speed of the device for the given cpe id.
     * @param cpeId the cpe id of the wi-fi device.
     */
    @Mockable
    open fun getDeviceDownloadSpeed(cpeId: String): SingleLiveEvent<LoadableResource<Double>>? {
        // Null when no test was started or removed for this cpe, or after clear.
        return liveSpeedTestEventMap[cpeId]?.liveDeviceDownloadSpeed
    }

    /**
     * Returns the upload speed of the device for the given cpe id.
     * @param cpeId the cpe id of the wi-fi device.
     */
    @Mockable
    open fun getDeviceUploadSpeed(cpeId: String): SingleLiveEvent<LoadableResource<Double>>? {
        return liveSpeedTestEventMap[cpeId]?.liveDeviceUploadSpeed
    }

    /**
     * Returns the total home download speed of the device for the given cpe id.
     * @param cpeId the cpe id of the wi-fi device.
     */
    @Mockable
    open fun getHomeDownloadSpeed(cpeId: String): SingleLiveEvent<LoadableResource<Double>>? {
        return liveSpeedTestEventMap[cpeId]?.liveHomeDownloadSpeed
    }

    /**
     * Returns the total home upload speed of the device for the given cpe id.
     * @param cpeId the cpe id of the wi-fi device.
     */
    @Mockable
    open fun getHomeUploadSpeed(cpeId: String): SingleLiveEvent<LoadableResource<Double>>? {
        return liveSpeedTestEventMap[cpeId]?.liveHomeUploadSpeed
    }

    /**
     * Returns the current state of the speed test for the given cpe id.
     * @param cpeId the cpe id of the wi-fi device.
     */
    fun getSpeedTestStatus(cpeId: String): SingleLiveEvent<LoadableResource<Unit>>? {
        return liveSpeedTestEventMap[cpeId]?.liveSpeedTestStatus
    }

    /**
     * Replaces all tracked observables for the given cpe id with fresh ones.
     * @param cpeId the cpe id of the wi-fi device.
     */
    fun removeCpe(cpeId: String) {
        // The map entry is replaced, not deleted, so getters keep returning non-null events for
        // this cpe afterwards.
        liveSpeedTestEventMap[cpeId] = LiveSpeedTestEvents()
    }

    /**
     * Reset the map and remove all connected streams.
     */
    fun clear() {
        // After clear, every getter returns null until startSpeedTest or removeCpe adds the cpe
        // again; running operations in wifiOperationManager are not touched.
        liveSpeedTestEventMap.clear()
    }

    /**
     * Performs cleanup for the current speed test and fires the speed test complete status.
     * Functions subscribed to the speed test status should implement any necessary UI changes.
     * @param cpeId the cpe id of the wi-fi device.
     */
    fun markSpeedTestComplete(cpeId: String) {
        // If the cpe was cleared or never started, the status update is skipped but the operation
        // type is still removed below.
        liveSpeedTestEventMap[cpeId]?.liveSpeedTestStatus?.value = LoadableResource.success(Unit)
        wifiOperationManager.removeOperationType(cpeId, WIFIOperationType.SPEED_TEST)
    }

    /**
     * Performs cleanup for the current cpe and fires an error state event.
     * Functions subscribed to the speed test status should implement any handling of the error.
     * @param cpeId the cpe id of the wi-fi device.
     * @param error the caught exception
     */
    fun handleError(cpeId: String, error: Throwable) {
        Logger.d(
            WIFISpeedTestManager::class.java,
            "The following error occurred during a speed test: ${error.message}",
        )
        // The current status event is kept so its observers get the error, then a fresh
        // LiveSpeedTestEvents replaces the old entry and the speed streams of the failed run are
        // dropped; the new status event carries the error too, and the entry stays in the map.
        val currentStatus = liveSpeedTestEventMap[cpeId]?.liveSpeedTestStatus
        removeCpe(cpeId)
        currentStatus?.value = LoadableResource.error(error)
        liveSpeedTestEventMap[cpeId]?.liveSpeedTestStatus?.value = LoadableResource.error(error)
        // Removing the operation type last lets a new startSpeedTest for this cpe succeed again.
        wifiOperationManager.removeOperationType(cpeId, WIFIOperationType.SPEED_TEST)
    }
}

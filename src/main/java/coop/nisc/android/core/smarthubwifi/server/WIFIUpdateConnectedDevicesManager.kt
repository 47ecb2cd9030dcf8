/*
 * Sends one device's bedtime schedule to its router. Only one such change runs at a time per
 * router, through WIFIOperationManager. The work itself is queued to WIFIUpdateBedtimePCService,
 * which is expected to call handleBedtimeSuccess or handleBedtimeError. Results are published per
 * MAC address, so every device keeps its own status even when they share a router.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context
import android.content.Intent
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.smarthubwifi.pojo.BedtimePCListItem
import coop.nisc.android.core.viewmodel.LoadableResource
import coop.nisc.android.core.viewmodel.SingleLiveEvent
import javax.inject.Inject

/**
 * Sends a connected device's bedtime schedule to its router through WIFIUpdateBedtimePCService,
 * one change at a time per router, and keeps each device's outcome (keyed by MAC address).
 */
class WIFIUpdateConnectedDevicesManager @Inject constructor(
    val context: Context,
    val wifiOperationManager: WIFIOperationManager
) {
    /**
     * The key is the MAC address, not the router id. Two devices on one router have separate
     * events.
     */
    private val liveBedtimeStatusMap = HashMap<String, SingleLiveEvent<LoadableResource<BedtimePCListItem>>>()

    /**
     * getOrPut hands out one stable event per MAC until clear() runs.
     */
    fun getBedtimeStatus(macAddr: String) = liveBedtimeStatusMap.getOrPut(macAddr) { SingleLiveEvent() }

    fun updateBedtimePC(cpeId: String, bedtimePC: BedtimePCListItem): Boolean {
        // When BEDTIME_SCHEDULE is refused for this router, the method returns false without
        // posting loading or queueing work.
        if (!wifiOperationManager.addOperationType(cpeId, WIFIOperationType.BEDTIME_SCHEDULE)) {
            return false
        }
        // loading is posted before the work is queued, so the screen shows progress at once.
        getBedtimeStatus(bedtimePC.macAddr).value = LoadableResource.loading()
        WIFIUpdateBedtimePCService.enqueueWork(
            context,
            Intent(context, WIFIUpdateBedtimePCService::class.java)
                .putExtra("cpeId", cpeId)
                .putExtra("updateBedtimePc", bedtimePC)
        )
        return true
    }

    fun handleBedtimeSuccess(cpeId: String, bedtimePC: BedtimePCListItem) {
        // The router is released before the result is posted, so observers can start the next
        // change at once.
        wifiOperationManager.removeOperationType(cpeId, WIFIOperationType.BEDTIME_SCHEDULE)
        getBedtimeStatus(bedtimePC.macAddr).value = LoadableResource.success(bedtimePC)
    }

    /**
     * The MAC is passed on its own because no updated item exists on failure. The router lock is
     * still released.
     */
    fun handleBedtimeError(cpeId: String, macAddr: String, error: Throwable) {
        Logger.d(WIFIUpdateConnectedDevicesManager::class.java, "Bedtime update failed: ${error.message}")
        wifiOperationManager.removeOperationType(cpeId, WIFIOperationType.BEDTIME_SCHEDULE)
        getBedtimeStatus(macAddr).value = LoadableResource.error(error)
    }

    /**
     * Events handed out earlier stop receiving results. Later callbacks create fresh events.
     */
    fun clear() {
        liveBedtimeStatusMap.clear()
    }
}

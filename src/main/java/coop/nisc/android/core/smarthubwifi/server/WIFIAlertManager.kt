package coop.nisc.android.core.smarthubwifi.server

import android.content.Context
import android.content.Intent
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.viewmodel.LoadableResource
import coop.nisc.android.core.viewmodel.SingleLiveEvent
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The WIFIAlertManager is in charge of handling alerts coming in from the server and retrieving
 * them from the WIFIAlertActionService.
 */
@Mockable
open class WIFIAlertManager @Inject constructor(
    val context: Context,
    val wifiOperationManager: WIFIOperationManager
) {
    /**
     * Keyed by alert ID; entries are created lazily by getAlertStatus and never removed except by
     * clear(), so a cleared alert keeps its event object with a null value.
     */
    private val liveAlertStatusMap = HashMap<String, SingleLiveEvent<LoadableResource<Unit>>>()

    /**
     * This is called to initiate an alert action on the WIFIAlertActionService. It only starts
     * when the operation manager accepts an ALERT_ACTION for the CPE.
     *
     * @param alertActionScript the script to run
     * @param cpeId the id of the pod running the script
     * @param alertId the id of the alert running the script
     */
    fun startAlertAction(alertActionScript: String, cpeId: String, alertId: String): Boolean {
        // The operation slot is claimed before any state changes, so a rejected call leaves the
        // alert status untouched and no work is enqueued.
        if (wifiOperationManager.addOperationType(cpeId, WIFIOperationType.ALERT_ACTION)) {

            // Set to loading before enqueueing so isAlertInManager reports true immediately, even
            // before the service has started.
            getAlertStatus(alertId).value = LoadableResource.loading()

            val serviceIntent = Intent(context, WIFIAlertActionService::class.java)
                .putExtra("alertActionScript", alertActionScript)
                .putExtra("cpeId", cpeId)
                .putExtra("alertId", alertId)

            // The ALERT_ACTION slot stays held until handleSuccess or handleError releases it; if
            // neither runs, later operations for this CPE are refused.
            WIFIAlertActionService.enqueueWork(context, serviceIntent)

            return true
        } else {
            return false
        }

    }

    /**
     * Gets the live data event dependent on the alert ID. This will be used to retrieve the error/success
     * handling obtained from the alert action service itself.
     *
     * @param alertId the ID of the Alert
     * @return the dependent live data event
     */
    fun getAlertStatus(alertId: String): SingleLiveEvent<LoadableResource<Unit>> {
        // Creates and stores the event on first access, so every caller for the same alert ID
        // shares one event object.
        val liveAlertStatusEvent = liveAlertStatusMap[alertId] ?: SingleLiveEvent()

        liveAlertStatusMap[alertId] = liveAlertStatusEvent
        return liveAlertStatusEvent
    }

    /**
     * Verifies whether the alert is still being controlled by the manager
     *
     * @param alertId the ID of the alert to verify
     * @return true if the manager holds a status for the alert, false if not
     */
    fun isAlertInManager(alertId: String): Boolean {
        // A stored event whose value is null (fresh or cleared by clearCpe) counts as not in the
        // manager.
        return getAlertStatus(alertId).value != null
    }

    /**
     * This is used to determine if an alert has already executed successfully and does not need
     * to be executed again
     *
     * @param alertId the ID of the alert
     * @return a boolean representing whether the alert has already been successful
     */
    fun isAlertSuccessful(alertId: String): Boolean {
        // Null when the alert has no value yet, which compares unequal to SUCCESS and yields
        // false.
        val status = getAlertStatus(alertId).value?.status
        return status == LoadableResource.Status.SUCCESS
    }

    /**
     * Called when an error is encountered while executing the alert. This updates the live alert status
     * for the caller to check
     *
     * @param cpeId The ID of the pod
     * @param error The error from the network
     */
    suspend fun handleError(cpeId: String, alertId: String, error: Throwable) {
        // The value setter is only usable from the main thread, so the switch is needed when
        // called from the service's worker coroutine.
        withContext(Dispatchers.Main) {
            getAlertStatus(alertId).value = LoadableResource.error(
                error)
            // Releases the slot claimed in startAlertAction so the CPE can accept a new operation.
            wifiOperationManager.removeOperationType(cpeId, WIFIOperationType.ALERT_ACTION)
        }
    }

    /**
     * Called when alert returns sucessfully. Replaces alert's live data with a new SUCCESS status.
     */
    suspend fun handleSuccess(cpeId: String, alertId: String) {
        // Same main-thread requirement as handleError; status is written before the slot is
        // released.
        withContext(Dispatchers.Main) {
            getAlertStatus(alertId).value = LoadableResource.success(Unit)
            wifiOperationManager.removeOperationType(cpeId, WIFIOperationType.ALERT_ACTION)
        }
    }

    /**
     * Clears all alert data from the manager
     */
    fun clear() {
        // Existing observers keep their old event objects; later getAlertStatus calls hand out new
        // ones.
        liveAlertStatusMap.clear()
    }

    /**
     * Clears a specific alert and nullifies the live data, essentially removing it from the queue.
     *
     * @param alertId The ID of the specified alert
     */
    fun clearCpe(alertId: String) {
        // Keeps the map entry and only nulls its value, which makes isAlertInManager return false
        // for this alert.
        getAlertStatus(alertId).value = null
    }
}

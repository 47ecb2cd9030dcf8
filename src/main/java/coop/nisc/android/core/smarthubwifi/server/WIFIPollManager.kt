package coop.nisc.android.core.smarthubwifi.server

import android.content.Context
import android.content.Intent
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.viewmodel.LoadableResource
import coop.nisc.android.core.viewmodel.SingleLiveEvent
import javax.inject.Inject

/**
 * The WIFIPollManager is in charge of starting polls and retrieving their results
 * from the WIFIPollService
 */
@Mockable
class WIFIPollManager @Inject constructor(val context: Context) {
    /**
     * Keyed by CPE ID, so concurrent polls for one CPE share and overwrite a single result event.
     */
    private val livePollDataMap = HashMap<String, SingleLiveEvent<LoadableResource<Any>>>()

    /**
     * Practically identical to the startAlertAction but this is used for polls instead
     *
     * @param cpeId The CPE which to poll data for
     * @param action The polling action type being used
     * @param taskId The ID of the task being polled
     */
    fun poll(cpeId: String, action: PollAction, taskId: String) {
        // Unlike startAlertAction, no operation slot is claimed here, so repeated polls for the
        // same CPE are all enqueued.
        val serviceIntent = Intent(context, WIFIPollService::class.java)
                .putExtra("cpeId", cpeId)
                .putExtra("pollAction", action)
                .putExtra("taskId", taskId)

        // The result arrives later through handleSuccess or handleError on the event returned by
        // getPollData.
        WIFIPollService.enqueueWork(context, serviceIntent)
    }

    /**
     * Gets the live data event dependent on the CPE ID. This will be used to retrieve the error/success
     * handling obtained from the Poll Action service itself.
     *
     * @param cpeId The CPE to get the polled data from
     *
     * @return the dependent live data event
     */
    fun getPollData(cpeId: String): SingleLiveEvent<LoadableResource<Any>> {
        // Created lazily and stored so observers and the service share the same event for a CPE.
        val liveData = livePollDataMap[cpeId] ?: SingleLiveEvent()

        livePollDataMap[cpeId] = liveData
        return liveData
    }

    /**
     * Called when an error is encountered while polling data from the WIFIPollService. This updates
     * the live poll data for the caller to check
     *
     * @param cpeId The ID of the pod
     * @param error The error from the network
     */
    fun handleError(cpeId: String, error: Throwable) {
        // Only the message is logged; the full throwable is passed on in the error resource.
        Logger.d(
                WIFIPollManager::class.java,
                "The following error occurred while polling: ${error.message}"
        )
        // Assigns value directly, so the caller must already be on the main thread.
        getPollData(cpeId).value = LoadableResource.error(error)
    }

    /**
     * Called when data polls successfully and sends the data to the poll manager to handle. This updates
     * the live poll data for the caller to check
     *
     * @param cpeId The ID of the pod
     * @param result The data response from the network
     */
    fun handleSuccess(cpeId: String, result: Any) {
        // Overwrites any earlier result for this CPE, including an unobserved error.
        getPollData(cpeId).value = LoadableResource.success(result)
    }

    /**
     * Clears all live poll data held by the manager
     */
    fun clear() {
        // Observers holding old events stop receiving updates; new events are created on next
        // access.
        livePollDataMap.clear()
    }
}

/*
 * Sends one bedtime parental-control change for a device to the back end as queued background
 * work, then records the result and reports it. onHandleWork reads the device id and request from
 * the intent and blocks on a coroutine scope kept in the companion, so cancelWork and onDestroy
 * can stop it. If the back end answers with a task, the service registers an observer on the poll
 * manager's live data and then polls once the task's interval has passed. Otherwise the change is
 * saved to the local database at once. A 402 result, from the call or from the poll, falls back to
 * checking the cached device feature set. Other failures go to the connected-devices manager on
 * the main thread.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.extensions.applicationScope
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.service.AbstractJobIntentService
import coop.nisc.android.core.smarthubwifi.pojo.BedtimePCListItem
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.pojo.TaskResultInfo
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISetupProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIUpdateConnectedDevicesProvider
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import java.net.HttpURLConnection
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * For bedtime PC updates, a job intent service will be started in the background.
 * This will allow the work to be scheduled and run in the background at a later time
 */
class WIFIUpdateBedtimePCService : AbstractJobIntentService() {

    /**
     * Overwritten by each onHandleWork call, so the poll observers keep their own copy of it.
     */
    private var wifiBedtimeRequest: BedtimePCListItem? = null
        get() = field
        set(bedtimeRequest) { field = bedtimeRequest}

    /**
     * Empty when the intent has no "cpeId" extra.
     */
    private var cpeId = ""
        get() = field
        set(cpeId) {field = cpeId}

    @Inject
    lateinit var pollManager: WIFIPollManager
    @Inject
    lateinit var wifiUpdateConnectedDevicesManager: WIFIUpdateConnectedDevicesManager
    @Inject
    lateinit var wifiSetupProvider: WIFISetupProvider
    @Inject
    lateinit var wifiUpdateConnectedDevicesProvider: WIFIUpdateConnectedDevicesProvider
    @Inject
    lateinit var databaseProvider: NiscMobileRoomDatabaseProvider

    companion object {
        /**
         * Shared by all instances because it lives in the companion. It is set for each work item
         * and cleared in onDestroy, and cancelWork cancels whichever scope was stored last.
         */
        private var scope: CoroutineScope? = null

        /**
         * Enqueues the bedtime PC update work.
         */
        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(
                context, WIFIUpdateBedtimePCService::class.java, 16, work
            )
        }

        /**
         * Cancels any outstanding background work
         */
        fun cancelWork() {
            // Does nothing before any work has started or after onDestroy has cleared the scope.
            scope?.cancel()
        }
    }

    override fun onHandleWork(intent: Intent) {
        cpeId = intent.getStringExtra("cpeId") ?: ""
        wifiBedtimeRequest = intent.getParcelableExtra("updateBedtimePc")

        // runBlocking holds the worker thread until coroutineScope ends. That includes the IO job
        // and any fallback launched into this scope, so the work is not finished early.
        runBlocking {
            coroutineScope {
                // Stored so that the 402 branch of updateBedtimeSettings can launch into this
                // scope and cancelWork can cancel it.
                scope = this

                launch(Dispatchers.IO) {
                    updateBedtimeSettings()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope?.cancel()
        scope = null
    }

    /**
     * Sends the bedtime PC update for the device to the back end
     *
     */
    private suspend fun updateBedtimeSettings() {
        try {
            // With a null request, nothing is sent and nothing is reported.
            wifiBedtimeRequest?.let { bedtimeRequest ->
                val wifiUpdateBedtimePCItemResponse =
                    wifiUpdateConnectedDevicesProvider.updateBedtimePC(cpeId, bedtimeRequest)

                val bedtimeTask = wifiUpdateBedtimePCItemResponse.taskResultInfo

                // A task result means the back end finishes the change asynchronously. Without
                // one, the change is treated as already applied.
                if(bedtimeTask != null) {
                    startBedtimePolling(bedtimeTask)
                } else {
                    handleBedtimeSuccess(bedtimeRequest)
                }
            }
        } catch (e: Exception) {
            // Any other exception type gives null here and so takes the error branch.
            val dataProvEx = e as? DataProviderException

            // On 402, the cached-CPE check runs with the current fields as its defaults.
            if (dataProvEx?.resultCode == HttpURLConnection.HTTP_PAYMENT_REQUIRED) {
                scope?.launch {
                    getBedtimePCFromCachedCpe()
                }
            } else {
                withContext(Dispatchers.Main) {
                    wifiUpdateConnectedDevicesManager.handleBedtimeError(cpeId, wifiBedtimeRequest?.macAddr ?: "", e)
                }
                // Cancellation is still reported to the manager, but it is then rethrown so the
                // cancellation carries on upward.
                if (e is CancellationException) {
                    throw e
                }
            }
        }
    }

    private suspend fun startBedtimePolling(bedtimeTask: TaskResultInfo) {
        // observeForever must run on the main thread. The observer is added before polling so the
        // poll result cannot be missed.
        withContext(Dispatchers.Main) {
            pollManager.getPollData(cpeId).observeForever(getBedtimeObserver(cpeId, wifiBedtimeRequest))
        }

        delay(bedtimeTask.pollIntervalMs)

        pollManager.poll(cpeId, PollAction.BEDTIME_PC_SETTINGS, bedtimeTask.taskId)
    }

    /**
     * A new observer for each update, holding that update's CPE and request, since a later update
     * replaces both fields while this one's poll result is still pending.
     */
    private fun getBedtimeObserver(cpeId: String, wifiBedtimeRequest: BedtimePCListItem?): LoadableResourceObserver<Any> {
        // Declared first so that the callbacks below can refer to this observer and remove it.
        lateinit var bedtimeObserver: LoadableResourceObserver<Any>
        bedtimeObserver = LoadableResourceObserver<Any>(
            onSuccess = {
                pollManager.getPollData(cpeId).let { liveData ->
                    liveData.removeObserver(bedtimeObserver)

                    // Clears the result so that the next observer added to the same live data is
                    // not handed this stale value on registration.
                    liveData.value = null
                }

                wifiBedtimeRequest?.let { bedtime ->
                    applicationScope.launch(Dispatchers.IO) {
                        // Launched in applicationScope, not the work's scope, because
                        // coroutineScope in onHandleWork does not wait for observer callbacks.
                        handleBedtimeSuccess(bedtime, cpeId)
                    }
                }
            },
            onError = {
                pollManager.getPollData(cpeId).let { liveData ->
                    liveData.removeObserver(bedtimeObserver)

                    liveData.value = null
                }

                if (it != null) {
                    // A failure that is not a DataProviderException cannot match 402 and is
                    // reported as an error.
                    val dpe = it as? DataProviderException

                    if (dpe?.resultCode == HttpURLConnection.HTTP_PAYMENT_REQUIRED) {
                        applicationScope.launch(Dispatchers.IO) {
                            getBedtimePCFromCachedCpe(cpeId, wifiBedtimeRequest)
                        }
                    } else {
                        // Called directly because LiveData observer callbacks already run on the
                        // main thread.
                        wifiUpdateConnectedDevicesManager.handleBedtimeError(cpeId, wifiBedtimeRequest?.macAddr ?: "", it)
                    }
                }
            },
            onLoading = {

            }
        )
        return bedtimeObserver
    }


    /**
     * Fallback function for when polling for the response and results times out. Retrieves the bedtime
     * pc status from the cached CPE to check the state. Will notify the UI accordingly.
     */
    private suspend fun getBedtimePCFromCachedCpe(cpeId: String = this.cpeId, wifiBedtimeRequest: BedtimePCListItem? = this.wifiBedtimeRequest) {
        Logger.d(
            javaClass,
            "Bedtime PC request timed out, retrieving bedtime PC status from cached CPE.",
        )

        wifiBedtimeRequest?.let { bedtimePCToBeUpdated ->
            try {
                val deviceFeatureSet = wifiSetupProvider.getCachedDeviceFeatureSet(cpeId).data

                val existing = deviceFeatureSet.featureSets.bedtimePC?.uxData?.find {
                    it.macAddr == bedtimePCToBeUpdated.macAddr
                }

                // Two cases count as success: the cached entry for the MAC equals the request, or
                // there is no cached entry and the request is disabled. For example, a disabled
                // request for a MAC missing from the cache succeeds, while an enabled one fails.
                // Any other case throws a 403 error, which the catch below reports.
                if (bedtimePCToBeUpdated == existing || (existing == null && !bedtimePCToBeUpdated.enabled)) {
                    handleBedtimeSuccess(bedtimePCToBeUpdated, cpeId)
                } else {
                    throw DataProviderException(
                        "Failed to update device bedtime PC",
                        HTTP_FORBIDDEN,
                    )
                }
            } catch (exception: Exception) {
                // This also catches failures from reading the cached feature set, so every failed
                // check ends in handleBedtimeError.
                withContext(Dispatchers.Main) {
                    wifiUpdateConnectedDevicesManager.handleBedtimeError(
                        cpeId,
                        bedtimePCToBeUpdated.macAddr,
                        exception
                    )
                }
            }
        }
    }


    /**
     * Handles the successful results of a bedtime PC action.
     *
     *
     * Notifies the view of the result of the operation and the current state of the device.
     * @param bedtimeRequest The state of the device per these controls
     */
    private suspend fun handleBedtimeSuccess(bedtimeRequest: BedtimePCListItem, cpeId: String = this.cpeId) {
        // An id of 0 marks an item that is not yet stored. The insert writes the new id back onto
        // the request, so the manager gets the stored id.
        if (bedtimeRequest.id != 0L) {
            databaseProvider.get().bedTimePcDAO().updateBedtimePc(bedtimeRequest)
        } else {
            bedtimeRequest.id = databaseProvider.get().bedTimePcDAO().insertBedtimePc(bedtimeRequest)
        }

        // The manager is notified on the main thread, the same as in the error paths.
        withContext(Dispatchers.Main) {
            wifiUpdateConnectedDevicesManager.handleBedtimeSuccess(
                cpeId, bedtimeRequest
            )
        }
    }
}

/*
 * Runs on the IntentService worker thread: onHandleIntent pulls the summary and optional
 * ResultReceiver from the intent, submit posts the reading to the secured readings endpoint
 * through the injected RestClient, and the outcome is wrapped in a ConsumerReadMeterResponse whose
 * exception field decides the result code.
 */
package coop.nisc.android.core.server.service

import android.app.IntentService
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterResponse
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser

/**
 * Sends a member's meter reading to the server. The reading entered (the summary's unprocessed
 * read and date) goes as the present read; the result goes back to the caller's ResultReceiver:
 * 203 with "ConsumerReadMeterResponse" on success, 204 with the failed response otherwise.
 */
@Suppress("DEPRECATION")
class ReadMeterService : IntentService("ReadMeterService") {

    override fun onHandleIntent(intent: Intent?) {
        // Intents with any other action are ignored and no result is sent.
        if (intent?.action != "coop.nisc.android.core.intent.action.ACTION_SUBMIT_READ_METERS") return
        val receiver = intent.getParcelableExtra<ResultReceiver>("coop.nisc.android.core.ResultReceiver")
        // Without a summary nothing is posted and the receiver, if any, is never called.
        val summary = intent.getParcelableExtra<ConsumerReadMeterSummary>("ConsumerReadMeterData") ?: return
        val response = submit(summary)
        // With no receiver the reading is still submitted but nobody hears the outcome.
        receiver?.send(if (response.exception == null) 203 else 204,
            Bundle().apply { putParcelable("ConsumerReadMeterResponse", response) })
    }

    /**
     * Never throws: any failure is logged and returned inside the response together with the
     * summary as given.
     */
    fun submit(summary: ConsumerReadMeterSummary): ConsumerReadMeterResponse = try {
        val injector = SmartHubToothpick.getInjector()
        val posted = summary.copy(presentMeterReading = summary.unprocessedMeterReading,
            presentReadingDate = summary.unprocessedReadingDate)
        val url = injector.getInstance(UrlProvider::class.java).get() + "/secured/readings/meterReads"
        val restClient = injector.getInstance(RestClient::class.java, Secured::class.java)
        val stored = restClient.post(url, posted, SimpleResponseHandler(object : TypeToken<Submitted>() {},
            injector.getInstance(Parser::class.java), null))
        // If the server answers without a summary, the posted copy is reported as stored.
        ConsumerReadMeterResponse(stored?.summary ?: posted, null)
    } catch (e: Exception) {
        Logger.e(ReadMeterService::class.java, "Meter reading not submitted", e)
        ConsumerReadMeterResponse(summary, e)
    }

    /** The server's answer: the summary as stored, the read now its unprocessed read. */
    private class Submitted(val summary: ConsumerReadMeterSummary?)
}

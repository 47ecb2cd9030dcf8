/*
 * Polls the Wi-Fi service for the status of a task started earlier and decodes the reply into the
 * response type for that kind of action. poll builds one task URL from the task id and the
 * action's path segment, then dispatches to a private helper per response type. Each helper gets a
 * client from the secured provider and issues a GET. The pause and bedtime-PC helpers also pass
 * PAUSE_AND_BEDTIME_TIMEOUT. Because poll returns Any, callers must cast the result to the type
 * that matches the action they passed.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.smarthubwifi.pojo.AlertPollResponse
import coop.nisc.android.core.smarthubwifi.pojo.BedtimePCPollResponse
import coop.nisc.android.core.smarthubwifi.pojo.LiveUpdatePollResponse
import coop.nisc.android.core.smarthubwifi.pojo.PausePollResponse
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.pojo.RebootPollResponse
import coop.nisc.android.core.smarthubwifi.pojo.SpeedPollResponse
import coop.nisc.android.core.smarthubwifi.server.WIFIRestClient
import javax.inject.Inject
import javax.inject.Provider

class WIFIWebServicePollProvider @Inject constructor(
    @Secured val securedRestClientProvider: Provider<WIFIRestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider
) : WIFIPollProvider {

    private val BASE_POLL_URL = "${urlProvider.getWifiService()}tasks/"
    /**
     * Passed to the client's get overload only by pollPause and pollBedtimePC; every other poll
     * uses the overload without it.
     */
    private val PAUSE_AND_BEDTIME_TIMEOUT = 25

    override fun poll(
        action: PollAction,
        taskId: String
    ): Any {
        // For taskId "t1" and an action whose action segment is "x" this yields BASE_POLL_URL +
        // "t1/x", so the action is part of the URL as well as choosing the parser.
        val fullPollUrl = "$BASE_POLL_URL$taskId/${action.action}"
        // This when is returned with no else branch, so it must cover every PollAction value, and
        // a new value will not compile until it is given a branch here.
        return when (action) {
            PollAction.ALERT -> pollAlert(fullPollUrl)
            // Download and upload are parsed the same way and differ only in the URL segment built
            // above.
            PollAction.DOWNLOAD, PollAction.UPLOAD -> pollSpeed(fullPollUrl)
            PollAction.REBOOT_GATEWAY -> pollReboot(fullPollUrl)
            PollAction.PAUSE -> pollPause(fullPollUrl)
            PollAction.LIVE_UPDATE -> pollLiveUpdate(fullPollUrl)
            PollAction.BEDTIME_PC_SETTINGS -> pollBedtimePC(fullPollUrl)
        }
    }

    private fun pollAlert(
        url: String
    ): AlertPollResponse {
        return securedRestClientProvider.get().get(
            url,
            SimpleResponseHandler(object : TypeToken<AlertPollResponse>() {}, parser, null)
        )
    }

    private fun pollSpeed(
        url: String
    ): SpeedPollResponse {
        return securedRestClientProvider.get().get(
            url,
            SimpleResponseHandler(object : TypeToken<SpeedPollResponse>() {}, parser, null)
        )
    }

    private fun pollReboot(
        url: String
    ): RebootPollResponse {
        return securedRestClientProvider.get().get(
            url,
            SimpleResponseHandler(object : TypeToken<RebootPollResponse>() {}, parser, null)
        )
    }

    private fun pollPause(
        url: String
    ): PausePollResponse {
        // This call differs from pollAlert, pollSpeed, pollReboot and pollLiveUpdate only by the
        // timeout argument.
        return securedRestClientProvider.get().get(
            url,
            PAUSE_AND_BEDTIME_TIMEOUT,
            SimpleResponseHandler(object : TypeToken<PausePollResponse>() {}, parser, null)
        )
    }

    private fun pollLiveUpdate(
        url: String
    ): LiveUpdatePollResponse {
        return securedRestClientProvider.get().get(
            url,
            SimpleResponseHandler(object : TypeToken<LiveUpdatePollResponse>() {}, parser, null)
        )
    }

    private fun pollBedtimePC(
        url: String
    ): BedtimePCPollResponse {
        return securedRestClientProvider.get().get(
            url,
            PAUSE_AND_BEDTIME_TIMEOUT,
            SimpleResponseHandler(object : TypeToken<BedtimePCPollResponse>() {}, parser, null)
        )
    }
}

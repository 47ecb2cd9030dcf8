/*
 * Implements the router task calls as POSTs under the Wi-Fi service's deviceTask path. Each uses a
 * client that adds the stored token, and its answer is parsed into the expected response type. The
 * router id and task name go in the URL; any extra inputs go in the body.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.pojo.PollableAlertActionResponse
import coop.nisc.android.core.smarthubwifi.pojo.SpeedPollResponse
import coop.nisc.android.core.smarthubwifi.server.WIFIRestClient
import javax.inject.Inject
import javax.inject.Provider

/**
 * Takes a Provider rather than a client, so every call gets a client built with the token stored
 * at that moment.
 */
class WIFIWebServiceDeviceTaskProvider @Inject constructor(
    @Secured val securedRestClientProvider: Provider<WIFIRestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider
) : WIFIDeviceTaskProvider {

    override fun startSpeedTest(cpeId: String, action: PollAction): SpeedPollResponse {
        // For cpeId "C1" the URL is the service base, then "deviceTask/C1/", then the action's
        // action string. The base is joined without a separator, so it has to end with a slash.
        val url = "${urlProvider.getWifiService()}deviceTask/$cpeId/${action.action}"
        return securedRestClientProvider.get().post(
            url,
            "",
            SimpleResponseHandler(object : TypeToken<SpeedPollResponse>() {}, parser, null)
        )
    }

    override fun runAlertAction(cpeId: String, alertId: String, alertActionScript: String): PollableAlertActionResponse {
        val url = "${urlProvider.getWifiService()}deviceTask/$cpeId/alertAction"
        return securedRestClientProvider.get().post(
            url,
            mapOf("alertId" to alertId, "script" to alertActionScript),
            SimpleResponseHandler(object : TypeToken<PollableAlertActionResponse>() {}, parser, null)
        )
    }
}

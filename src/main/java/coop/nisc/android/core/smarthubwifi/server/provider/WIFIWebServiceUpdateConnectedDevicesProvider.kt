/*
 * Implements the connected-device changes as POSTs to the Wi-Fi service, each with a client that
 * adds the current token. The bedtime change goes under deviceFeatureSet and the pause under
 * deviceTask. Each answer is parsed into its pollable response type.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.smarthubwifi.pojo.BedtimePCListItem
import coop.nisc.android.core.smarthubwifi.pojo.PollableBedtimePCResponse
import coop.nisc.android.core.smarthubwifi.pojo.PollablePauseResponse
import coop.nisc.android.core.smarthubwifi.server.WIFIRestClient
import javax.inject.Inject
import javax.inject.Provider

/**
 * Gets a fresh secured client per call through the Provider, so token changes are picked up on the
 * next request.
 */
class WIFIWebServiceUpdateConnectedDevicesProvider @Inject constructor(
    @Secured val securedRestClientProvider: Provider<WIFIRestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider
) : WIFIUpdateConnectedDevicesProvider {

    override fun updateBedtimePC(cpeId: String, bedtimePC: BedtimePCListItem): PollableBedtimePCResponse {
        // Here the router id ends the path, after bedtimePC, unlike the deviceTask URLs, where it
        // comes first.
        val url = "${urlProvider.getWifiService()}deviceFeatureSet/bedtimePC/$cpeId"
        return securedRestClientProvider.get().post(
            url,
            bedtimePC,
            SimpleResponseHandler(object : TypeToken<PollableBedtimePCResponse>() {}, parser, null)
        )
    }

    override fun pauseDevice(cpeId: String, macAddress: String, pause: Boolean): PollablePauseResponse {
        val url = "${urlProvider.getWifiService()}deviceTask/$cpeId/pause"
        return securedRestClientProvider.get().post(
            url,
            mapOf("macAddr" to macAddress, "pause" to pause),
            SimpleResponseHandler(object : TypeToken<PollablePauseResponse>() {}, parser, null)
        )
    }
}

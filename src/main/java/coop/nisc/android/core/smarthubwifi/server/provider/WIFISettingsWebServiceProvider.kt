/*
 * Sends a Wi-Fi settings change for one device to the Wi-Fi service and returns the pollable
 * action it starts. The device id is appended to a fixed device-options path, and an interval
 * query parameter is added when one is given. The request is serialized with Gson and posted
 * through a client obtained from the secured provider.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.smarthubwifi.pojo.PollableLiveUpdateActionResponse
import coop.nisc.android.core.smarthubwifi.pojo.UpdateWifiSettingsRequest
import coop.nisc.android.core.smarthubwifi.server.WIFIRestClient
import javax.inject.Inject
import javax.inject.Provider

class WIFISettingsWebServiceProvider @Inject constructor(
    @Secured val securedRestClientProvider: Provider<WIFIRestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider
) : WIFISettingsProvider {

    /**
     * Built once at construction, with no slash inserted before deviceFeatureSet, so the URL is
     * well formed only if getWifiService() already ends in one.
     */
    private val BASE_URL = "${urlProvider.getWifiService()}deviceFeatureSet/deviceOptions/"

    override fun updateSettings(
        cpeID: String,
        request: UpdateWifiSettingsRequest,
        interval: Long?
    ): PollableLiveUpdateActionResponse {
        // With cpeID "abc" and interval 30 this yields BASE_URL + "abc?interval=30"; a null
        // interval leaves the query off, and cpeID is not encoded.
        val url = if (interval == null) BASE_URL + cpeID else BASE_URL + cpeID + "?interval=" + interval
        val jsonBody = Gson().toJson(request)
        return securedRestClientProvider.get().postUpdateDeviceOptions(
            url,
            jsonBody,
            SimpleResponseHandler(object : TypeToken<PollableLiveUpdateActionResponse>() {}, parser, null)
        )
    }
}

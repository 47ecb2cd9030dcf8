/*
 * Asks the Wi-Fi service to reboot one device and returns the pollable reboot action. It posts an
 * empty body through the secured client to the device's reboot path, adding an interval query
 * parameter when one is given.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.smarthubwifi.pojo.PollableRebootActionResponse
import coop.nisc.android.core.smarthubwifi.server.WIFIRestClient
import javax.inject.Inject
import javax.inject.Provider

class WIFIWebServiceRebootProvider @Inject constructor(
    @Secured val securedRestClientProvider: Provider<WIFIRestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider
) : WIFIRebootProvider {

    private val REBOOT_URL = "${urlProvider.getWifiService()}deviceTask/"

    override fun reboot(cpeID: String, interval: Long?): PollableRebootActionResponse {
        // With cpeID "abc" and interval 10 this yields REBOOT_URL + "abc/reboot?interval=10"; a
        // null interval drops the query string.
        val url = if (interval == null) "$REBOOT_URL${cpeID}/reboot" else "$REBOOT_URL${cpeID}/reboot?interval=$interval"
        return securedRestClientProvider.get().post(
            url,
            "",
            SimpleResponseHandler(object : TypeToken<PollableRebootActionResponse>() {}, parser, null)
        )
    }
}

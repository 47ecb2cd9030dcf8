/*
 * Fetches one typed SmarthubSetting from a settings service whose host comes from the coop
 * configuration rather than from urlProvider. getSetting formats the URL from that host and the
 * setting's parameter, then builds an OkHttp Request that carries the current domain in a header.
 * It parses the reply with the setting type's TypeToken, and the type's default is passed to the
 * handler.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.SmarthubSetting
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser

import javax.inject.Inject
import javax.inject.Provider

import okhttp3.Request

class WebServiceSmarthubSettingsProvider @Inject constructor(
    @Secured private val restClientProvider: Provider<RestClient>,
    private val configurationManager: ConfigurationManager,
    private val parser: Parser,
    private val serviceProviderContext: ServiceProviderContext
) : SmarthubSettingsProvider {

    /**
     * String.format fills this with the host, then the setting parameter; host B and parameter p
     * give B/api/smarthub-settings/api/p.
     */
    val BASE_SMARTHUB_SETTINGS_SERVICE_URL = "%s/api/smarthub-settings/api/%s"
    val HEADER_KEY = "X-NISC-DOMAIN"

    override fun <T: SmarthubSetting> getSetting(settingType: SettingType<T>): T {
        val awsSpillwayServiceUrl = configurationManager.getCoopDetail().awsSpillwayServiceUrl
        val smarthubSettingParam = settingType.smarthubSettingParam
        val typeToken = settingType.typeToken

        val url =  String.format(
            BASE_SMARTHUB_SETTINGS_SERVICE_URL,
            awsSpillwayServiceUrl,
            smarthubSettingParam
        )

        val responseHandler = SimpleResponseHandler(typeToken, parser, settingType.getDefault())


        // A Request is built here instead of passing a URL string, so that the X-NISC-DOMAIN
        // header can carry serviceProviderContext.currentDomain.
        val request = Request.Builder().url(url).addHeader(HEADER_KEY, serviceProviderContext.currentDomain).build()

        return restClientProvider.get().get(request, responseHandler)
    }
}

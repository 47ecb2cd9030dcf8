/*
 * Calls the Wi-Fi service endpoints used during setup and sign-in. These cover cooperative search
 * by name, member and non-member login, token refresh, session check, subscriber lookup, and
 * reading or updating a device's feature set and configuration. Search, login and refresh go
 * through the plain restClientProvider, while the session, subscriber and device calls use the
 * secured one. Every method builds its URL, takes a client from the chosen provider on each call,
 * and parses the reply with a SimpleResponseHandler typed to the expected result. Only the brand
 * search uses urlProvider.get() as its base instead of getWifiService().
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.authentication.UssLoginSession
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.smarthubwifi.pojo.AccessToken
import coop.nisc.android.core.smarthubwifi.pojo.CachedDeviceFeatureSetInfo
import coop.nisc.android.core.smarthubwifi.pojo.DeviceConfiguration
import coop.nisc.android.core.smarthubwifi.pojo.MemberLoginPayload
import coop.nisc.android.core.smarthubwifi.pojo.NonMemberLoginPayload
import coop.nisc.android.core.smarthubwifi.pojo.NonMemberRefreshPayload
import coop.nisc.android.core.smarthubwifi.pojo.PollableLiveUpdateActionResponse
import coop.nisc.android.core.smarthubwifi.pojo.SubscriberData
import coop.nisc.android.core.smarthubwifi.pojo.UpdateDeviceOptionsRequest
import coop.nisc.android.core.smarthubwifi.server.WIFIRestClient
import javax.inject.Inject
import javax.inject.Provider

@Mockable
open class WIFIWebServiceSetupProvider @Inject constructor(
    private val restClientProvider: Provider<WIFIRestClient>,
    @Secured val securedRestClientProvider: Provider<WIFIRestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider
) : WIFISetupProvider {

    @Throws(DataProviderException::class)
    override fun nonMemberBrandSearch(query: String): List<CoopDetail> {
        // Unlike the other methods, this one adds a leading slash because it builds on
        // urlProvider.get() rather than getBaseUrl().
        val url = "${urlProvider.get()}/memberLookup/nonMembersByName"

        // The search text is passed as a query parameter through QueryParameters instead of being
        // concatenated into the URL.
        val parameters = QueryParameters.Builder()
            .add("name", query)
            .build()

        return restClientProvider.get().get(
            url,
            parameters,
            SimpleResponseHandler(object : TypeToken<List<CoopDetail>>() {}, parser, null)
        )
    }

    @Throws(DataProviderException::class)
    override fun nonMemberLogin(nonMemberLoginPayload: NonMemberLoginPayload): AccessToken {
        // Member and non-member login post to the same endpoint and differ only in the payload
        // class.
        val url = getBaseUrl() + "subscriber/login"

        // The payload object is handed to post as is, whereas updateDeviceFeatureSet serializes
        // its request to a JSON string first.
        return restClientProvider.get().post(
            url,
            nonMemberLoginPayload,
            SimpleResponseHandler(object : TypeToken<AccessToken>() {}, parser, null)
        )
    }

    override fun nonMemberRefreshToken(nonMemberRefreshPayload: NonMemberRefreshPayload): AccessToken {
        // Uses the plain client like the logins, so this call goes through restClientProvider
        // rather than the secured provider.
        val url = getBaseUrl() + "subscriber/refresh"

        return restClientProvider.get().post(
            url,
            nonMemberRefreshPayload,
            SimpleResponseHandler(object : TypeToken<AccessToken>() {}, parser, null)
        )
    }

    @Throws(DataProviderException::class)
    override fun memberLogin(memberLoginPayload: MemberLoginPayload): AccessToken {
        val url = getBaseUrl() + "subscriber/login"

        return restClientProvider.get().post(
            url,
            memberLoginPayload,
            SimpleResponseHandler(object : TypeToken<AccessToken>() {}, parser, null)
        )
    }

    @Throws(DataProviderException::class)
    override fun checkSession(): UssLoginSession {
        val url = getBaseUrl() + "subscriber/checkSession"

        // From here on, every call goes through the secured provider, unlike the search, login and
        // refresh calls above.
        return securedRestClientProvider.get().get(
            url,
            SimpleResponseHandler(object : TypeToken<UssLoginSession>() {}, parser, null)
        )
    }

    @Throws(DataProviderException::class)
    override fun getSubscribers(): SubscriberData {
        val url = getBaseUrl() + "subscriber"

        return securedRestClientProvider.get().get(
            url,
            SimpleResponseHandler(object : TypeToken<SubscriberData>() {}, parser, null)
        )
    }

    @Throws(DataProviderException::class)
    override fun getCachedDeviceFeatureSet(cpeID: String): CachedDeviceFeatureSetInfo {
        // For cpeID "abc" this yields getWifiService() + "deviceFeatureSet/cached/abc".
        val url = getBaseUrl() + "deviceFeatureSet/cached/" + cpeID

        return securedRestClientProvider.get().get(
            url,
            SimpleResponseHandler(object : TypeToken<CachedDeviceFeatureSetInfo>() {}, parser, null)
        )
    }

    @Throws(DataProviderException::class)
    override fun updateDeviceFeatureSet(
        cpeID: String,
        updateDeviceOptionsRequest: UpdateDeviceOptionsRequest
    ): PollableLiveUpdateActionResponse {
        // Same endpoint as WIFISettingsWebServiceProvider.updateSettings, but this method never
        // adds an interval query parameter.
        val url = getBaseUrl() + "deviceFeatureSet/deviceOptions/" + cpeID
        // The request is serialized here with a new Gson instance and sent as a string through
        // postUpdateDeviceOptions rather than post.
        val jsonBody = Gson().toJson(updateDeviceOptionsRequest)
        return securedRestClientProvider.get().postUpdateDeviceOptions(
            url,
            jsonBody,
            SimpleResponseHandler(object : TypeToken<PollableLiveUpdateActionResponse>() {}, parser, null)
        )
    }

    @Throws(DataProviderException::class)
    override fun getDeviceConfiguration(cpeID: String): DeviceConfiguration {
        // The device id sits in the middle of this path, so for "abc" the URL ends in
        // "deviceFeatureSet/abc/configuration".
        val url = getBaseUrl() + "deviceFeatureSet/" + cpeID + "/configuration"

        return securedRestClientProvider.get().get(
            url,
            SimpleResponseHandler(object : TypeToken<DeviceConfiguration>() {}, parser, null)
        )
    }

    /**
     * Reads getWifiService() on each call instead of storing it in a field at construction as the
     * other providers do.
     */
    private fun getBaseUrl():String {
        return urlProvider.getWifiService()
    }
}

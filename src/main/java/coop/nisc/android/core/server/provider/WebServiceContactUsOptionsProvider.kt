/*
 * Posts the given ContactUsCab list to the contact-us screens-available endpoint on the configured
 * base URL through a secured RestClient, and returns the body parsed as CoopContactUsOptions.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.contactus.ContactUsCab
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException

import javax.inject.Inject
import javax.inject.Provider

class WebServiceContactUsOptionsProvider @Inject constructor(
    @Secured val restClientProvider: Provider<RestClient>,
    val urlProvider: UrlProvider,
    val parser: Parser
): ContactUsOptionsProvider {

    @Throws(DataProviderException::class)
    override fun getAllCoopContactUsOptions(contactUsCabs: ArrayList<ContactUsCab>): CoopContactUsOptions {
        val endpoint = StringBuilder(urlProvider.get())
            .append("/secured/mobile/contact-us/screens-available")

        // The TypeToken tells the parser to build a CoopContactUsOptions; a null result from post
        // throws at the non-null cast instead of being returned.
        val handler = SimpleResponseHandler<CoopContactUsOptions>(object : TypeToken<CoopContactUsOptions>() {},
            parser, null)
        return restClientProvider.get().post(endpoint.toString(), contactUsCabs, handler) as CoopContactUsOptions
    }
}

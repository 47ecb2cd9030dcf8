/*
 * Fetches a user's Messenger notification subscription data from a secured endpoint keyed by email
 * address. Instead of a Gson-based handler, getMessengerSubscriptions builds an inline
 * ResponseHandler. That handler passes the raw response stream to the injected
 * MobileManageNotificationsDataConsumer for parsing.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.messenger.notification.MobileManageNotificationsData
import coop.nisc.android.core.server.ResponseHandler
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.MobileManageNotificationsDataConsumer
import coop.nisc.android.core.server.response.DataProviderException
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Provider

/**
 * A provider for getting Messenger Notification Subscriptions from the web service.
 */
class WebServiceMessengerSubscriptionProvider @Inject constructor(
    private val urlProvider:UrlProvider, @Secured
    private val restClientProvider: Provider<RestClient>,
    val messengerDataConsumer: MobileManageNotificationsDataConsumer
): MessengerSubscriptionProvider {
    @Throws(DataProviderException::class)
    override fun getMessengerSubscriptions(email: String): MobileManageNotificationsData {
        // The email is placed into the path as given, without encoding.
        val url = "${urlProvider.get()}/secured/courier/getMessengerDataForUser/$email"
        // The handler parses only through the consumer, so the structure of the response is
        // whatever that consumer reads from the stream.
        val responseHandler = object : ResponseHandler<MobileManageNotificationsData> {
            @Throws(Exception::class)
            override fun onSuccess(responseStream: InputStream): MobileManageNotificationsData? {
                return messengerDataConsumer.getMobileMessengerData(responseStream)
            }
            // An empty body produces null rather than an empty data object.
            @Throws(Exception::class)
            override fun onEmptyResponse(): MobileManageNotificationsData? { return null }
        }
        return restClientProvider.get().get(url, responseHandler)
    }
}

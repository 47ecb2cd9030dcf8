/*
 * Fetches the registered contacts subscribed for an email address and event type from the
 * subscription provider.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.messenger.OpenEvent
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.server.provider.SubscriptionProvider
import coop.nisc.android.core.server.response.DataProviderException

import javax.inject.Inject

class SubscribedContactsModel @Inject constructor(
    private val provider: SubscriptionProvider
) {

    fun getContacts(email: String, type: OpenEvent) : List<RegisteredContact> {
        return try {
            provider.getSubscriptions(email, type)
        }
        catch (exception: DataProviderException) {
            Logger.e(SubscribedContactsModel::class.java, "An error occurred fetching contacts", exception)
            listOf()
        }
    }

}

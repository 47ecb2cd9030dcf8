/*
 * Contract for listing the registered contacts that a member, identified by e-mail, has subscribed
 * to one OpenEvent; WebServiceSubscriptionProvider implements it.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.messenger.OpenEvent
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.server.response.DataProviderException

/**
 * The member's contacts subscribed to an event.
 */
interface SubscriptionProvider {

    @Throws(DataProviderException::class)
    fun getSubscriptions(email: String, event: OpenEvent): List<RegisteredContact>
}

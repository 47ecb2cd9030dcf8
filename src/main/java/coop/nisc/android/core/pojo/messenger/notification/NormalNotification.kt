/*
 * Fills the inherited contact lists straight from each subscription and the accounts it is enabled
 * for. It reports no budget alert or power usage subscriptions of its own.
 */
package coop.nisc.android.core.pojo.messenger.notification

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.messenger.MessengerTransportType

/**
 * A notification without filters: each subscription reaches every account it is enabled for.
 */
open class NormalNotification(id: String, display: String, description: String?) :
    Notification(id, display, description) {

    override fun setComplexNotificationContacts(
        complexEventSubscription: EventSubscription,
        enabledAccountsForNotification: ArrayList<Account>
    ) {
        val transport = complexEventSubscription.transport
        // Adds one entry per enabled account, keyed by the account number as a string; an empty
        // account list adds nothing.
        for (account in enabledAccountsForNotification) {
            addComplexContacts(transport.type, account.summary.id.acctNbr.toString(), transport.address)
        }
    }

    override fun allAccountContactsEqual(
        accountTocontactList: HashMap<String, List<String>>,
        transportType: MessengerTransportType
    ): Boolean {
        val lists = accountTocontactList?.values?.filterNotNull() ?: return true
        // Compares every account's list with the first by size and containment, so order is
        // ignored: [a, b] and [b, a] match, while [a] and [a, b] do not. No lists at all gives
        // true.
        val first = lists.firstOrNull() ?: return true
        return lists.all { it.size == first.size && it.containsAll(first) }
    }

    /**
     * Returns a fresh empty list on every call, as does the power usage getter below.
     */
    override fun getBudgetAlertSubscriptions() = ArrayList<BudgetAlertSubscription>()

    override fun getPowerUsageSubscriptions() = ArrayList<PowerUsageSubscription>()
}

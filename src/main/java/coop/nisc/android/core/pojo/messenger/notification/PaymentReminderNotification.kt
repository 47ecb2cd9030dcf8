/*
 * Handles payment reminder subscriptions by finding the accounts each subscription covers and
 * recording its contact against them. setComplexNotificationContacts either walks the
 * subscription's filter tree for account number leaves or, with no filter, uses every known
 * account. allAccountContactsEqual then checks whether every account ended up with the same set of
 * contacts. This notification has no power usage or budget alert subscriptions, so both getters
 * return new empty lists.
 */
package coop.nisc.android.core.pojo.messenger.notification

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.messenger.MessengerTransportType

class PaymentReminderNotification(id: String, display: String, description: String?)
    : Notification(id, display, description) {

    companion object {
        val TAG = "PaymentReminderNotification"
    }

    /**
     * A filter whose root node or children are null adds no contacts at all, while a missing
     * filter adds the contact to every account in allAccountNumbers.
     */
    override fun setComplexNotificationContacts(
        complexEventSubscription: EventSubscription,
        enabledAccountsForNotification: ArrayList<Account>
    ) {
        val contact = complexEventSubscription.transport.address
        val transportType = complexEventSubscription.transport.type
        val filter = complexEventSubscription.filter

        // No filter means this event is applied to all accounts so lets populate the
        // full list of account numbers if not already done this way from another payment
        // reminder subscription
        if (filter != null) {
            filter.rootNode?.children?.let { children ->
                evaluateChildren(children, contact, transportType)
            }
        } else {
            allAccountNumbers.forEach { accountNumber ->
                addComplexContacts(transportType, accountNumber, contact)
            }
        }
    }

    /**
     * Walks the filter tree depth first; a node with non-empty children is only descended into,
     * and only leaves whose key passes isAccountNumberKey and whose value is non-null reach
     * addComplexContacts.
     */
    fun evaluateChildren(children: Set<EventFilterChildren>, contact: String,
                         transportType: MessengerTransportType) {
        children.forEach { node ->
            if (node.children?.isNotEmpty() == true) {
                evaluateChildren(node.children, contact, transportType)
            } else if (isAccountNumberKey(node.key)) {
                node.value?.let { value ->
                    addComplexContacts(transportType, value, contact)
                }
            }
        }
    }

    /**
     * An empty map counts as equal. Otherwise the keys must cover allAccountNumbers, and each list
     * must hold the first list's contacts with the same size; for example, with accounts A and B,
     * {A:[x,y], B:[y,x]} gives true and {A:[x,y], B:[x]} gives false.
     */
    override fun allAccountContactsEqual(
        accountToContactList: HashMap<String, List<String>>,
        transportType: MessengerTransportType
    ): Boolean {
        var isEqual = true

        if (!accountToContactList.isEmpty()) {
            isEqual = accountToContactList.keys.containsAll(
                allAccountNumbers
            )

            if (isEqual) {
                val contactList = accountToContactList.values.first()

                if (contactList != null) {
                    accountToContactList.values.forEach {
                        if (it != null) isEqual = isEqual && it.containsAll(contactList) && contactList.size == it.size
                    }
                }
            }
        }

        return isEqual
    }

    override fun getPowerUsageSubscriptions(): ArrayList<PowerUsageSubscription> {
        return ArrayList()
    }

    override fun getBudgetAlertSubscriptions(): ArrayList<BudgetAlertSubscription> {
        return ArrayList()
    }
}

/*
 * Collects power usage subscriptions, building one PowerUsageSubscription for each event
 * subscription it is given and sorting it into a list for SMS, email or IVR.
 * setComplexNotificationContacts fills each subscription by walking the filter tree through
 * evaluateChildren and modifySubscription, which copy account numbers, meter ids and thresholds
 * from the leaf nodes. allAccountContactsEqual reads these lists back to check whether one
 * transport covers every account. The three lists only ever grow in the code shown, so calling
 * setComplexNotificationContacts again with the same event subscription adds a second entry.
 */
package coop.nisc.android.core.pojo.messenger.notification

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import java.util.Collections

class PowerUsageNotification(id: String, display: String, description: String?)
    : Notification(id, display, description) {

    companion object {
        val TAG = "PowerUsageNotification"
        val ACCOUNT_NBR = "accountNbr"
        val METER_NUMBER = "extMtrBaseId"
        val HOURLY_HIGH = "hourlyHighUsageKwhThreshold"
        val HOURLY_LOW = "hourlyLowUsageKwhThreshold"
        val DAILY_HIGH = "dailyHighUsageKwhThreshold"
        val DAILY_LOW = "dailyLowUsageKwhThreshold"
    }

    /**
     * Per-transport lists filled by setComplexNotificationContacts and read by containsAllAccounts
     * and getPowerUsageSubscriptions.
     */
    val smsSubscriptions: MutableList<PowerUsageSubscription> = mutableListOf()
    val emailSubscriptions: MutableList<PowerUsageSubscription> = mutableListOf()
    val ivrSubscriptions: MutableList<PowerUsageSubscription> = mutableListOf()

    override fun setComplexNotificationContacts(
        complexEventSubscription: EventSubscription,
        enabledAccountsForNotification: ArrayList<Account>
    ) {
        val contact = complexEventSubscription.transport.address
        val transportType = complexEventSubscription.transport.type
        val filter = complexEventSubscription.filter

        if (filter != null) {
            // If the root node or its children are null, the new subscription is discarded and no
            // contacts are added.
            val filterChildren = filter.rootNode?.children
            val subscription = PowerUsageSubscription(complexEventSubscription, contact)

            filterChildren?.let { children ->
                evaluateChildren(children, contact, transportType, subscription)

                // Sorting is lexicographic on the strings, so "10" sorts before "9", and the
                // result does not depend on the order of the filter nodes.
                Collections.sort(subscription.accountNumbers)
                Collections.sort(subscription.meterBaseIds)
                // Transport types other than SMS, EMAIL and IVR drop the subscription, although
                // contacts for account number leaves were already added during the walk.
                when (transportType) {
                    MessengerTransportType.SMS -> {
                        subscription.transportType = MessengerTransportType.SMS
                        smsSubscriptions.add(subscription)
                    }
                    MessengerTransportType.EMAIL -> {
                        subscription.transportType = MessengerTransportType.EMAIL
                        emailSubscriptions.add(subscription)
                    }
                    MessengerTransportType.IVR -> {
                        subscription.transportType = MessengerTransportType.IVR
                        ivrSubscriptions.add(subscription)
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
        } else {
            // No filter means this event is applied to all accounts so lets populate the
            // full list of account numbers if not already done this way from another event
            // notification subscription
            allAccountNumbers.forEach { accountNumber ->
                addComplexContacts(transportType, accountNumber, contact)
            }
            // An unfiltered subscription keeps empty account and meter lists; acceptAllNode is
            // what makes containsAllAccounts treat it as covering every account.
            val subscription = PowerUsageSubscription(complexEventSubscription, contact)
            subscription.acceptAllNode = true
            when (transportType) {
                MessengerTransportType.SMS -> {
                    subscription.transportType = MessengerTransportType.SMS
                    smsSubscriptions.add(subscription)
                }
                MessengerTransportType.EMAIL -> {
                    subscription.transportType = MessengerTransportType.EMAIL
                    emailSubscriptions.add(subscription)
                }
                MessengerTransportType.IVR -> {
                    subscription.transportType = MessengerTransportType.IVR
                    ivrSubscriptions.add(subscription)
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    /**
     * Applies one leaf node to the subscription. Account numbers and meter ids are appended, so
     * duplicates are kept, while a later threshold node overwrites an earlier one. For example, a
     * leaf with key hourlyHighUsageKwhThreshold and value "5" sets hourlyHighThreshold to "5".
     */
    fun modifySubscription(subscription: PowerUsageSubscription,
                           child: EventFilterChildren?,
                           transportType: MessengerTransportType,
                           contact: String) {
        val key = child?.key
        // nodes without a value are ignored
        val value = child?.value ?: return
        // Only account number leaves also call addComplexContacts; unknown keys are ignored.
        when (key) {
            ACCOUNT_NUMBER_IDENTIFIER -> {
                subscription.accountNumbers.add(value)
                addComplexContacts(transportType, value, contact)
            }
            METER_NUMBER -> {
                subscription.meterBaseIds.add(value)
            }
            HOURLY_HIGH -> {
                subscription.hourlyHighThreshold = value
            }
            HOURLY_LOW -> {
                subscription.hourlyLowThreshold = value
            }
            DAILY_HIGH -> {
                subscription.dailyHighThreshold = value
            }
            DAILY_LOW -> {
                subscription.dailyLowThreshold = value
            }
            else -> {
                // unhandled filter node
            }
        }
    }

    /**
     * Descends depth first into nodes with non-empty children and hands every other node,
     * including one with an empty child set, to modifySubscription, so one subscription collects
     * the values from the whole tree.
     */
    fun evaluateChildren(children: Set<EventFilterChildren>, contact: String,
                         transportType: MessengerTransportType, subscription: PowerUsageSubscription) {
        children.forEach { node ->
            if (node.children?.isNotEmpty() == true) {
                evaluateChildren(node.children, contact, transportType, subscription)
            } else {
                modifySubscription(
                    subscription, node, transportType, contact)
            }
        }
    }

    /**
     * An empty list gives true. Otherwise every account in allAccountNumbers must appear in each
     * subscription unless that subscription has acceptAllNode set. For example, accounts A and B
     * against subscriptions [A,B] and [A] give false.
     */
    fun containsAllAccounts(subscriptionList: MutableList<PowerUsageSubscription>): Boolean {
        var allAccountsSet = true

        if (subscriptionList.isNotEmpty()) {
            val accountNumberList = this.allAccountNumbers

            accountNumberList.forEach { accountNumber ->
                subscriptionList.forEach { subscription ->
                    if (!subscription.accountNumbers.contains(accountNumber)
                        && !subscription.acceptAllNode) {
                        // this subscription does not include all accounts
                        allAccountsSet = false
                    }
                }
            }
        }

        return allAccountsSet
    }

    /**
     * The map argument is not consulted; the answer comes from the subscription list for the given
     * transport, and any other transport returns true.
     */
    override fun allAccountContactsEqual(
        accountTocontactList: HashMap<String, List<String>>,
        transportType: MessengerTransportType
    ): Boolean {
        var isEqual = true

        when(transportType) {
            MessengerTransportType.SMS -> {
                isEqual = containsAllAccounts(smsSubscriptions)
            }
            MessengerTransportType.EMAIL -> {
                isEqual = containsAllAccounts(emailSubscriptions)
            }
            MessengerTransportType.IVR -> {
                isEqual = containsAllAccounts(ivrSubscriptions)
            }
            else -> {
                // do nothing
            }
        }

        return isEqual
    }

    /**
     * Returns a new list on each call, in SMS, then email, then IVR order, holding the same
     * subscription objects the notification keeps.
     */
    override fun getPowerUsageSubscriptions(): ArrayList<PowerUsageSubscription> {
        val powerUsageSubscriptions : ArrayList<PowerUsageSubscription> = arrayListOf()

        powerUsageSubscriptions.addAll(smsSubscriptions)
        powerUsageSubscriptions.addAll(emailSubscriptions)
        powerUsageSubscriptions.addAll(ivrSubscriptions)

        return powerUsageSubscriptions
    }

    override fun getBudgetAlertSubscriptions(): ArrayList<BudgetAlertSubscription> {
        return ArrayList()
    }
}

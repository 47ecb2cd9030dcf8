/*
 * Turns a notification's raw event subscriptions into budget alert subscriptions, kept in separate
 * SMS, email and IVR lists. setComplexNotificationContacts handles one subscription at a time. It
 * either walks the filter tree through evaluateChildren and modifySubscription, picking out
 * accounts, fuel type and budget cost, or, when there is no filter, marks the subscription as
 * covering every account. Each account found is passed to addComplexContacts together with the
 * contact address. containsAllAccounts and allAccountContactsEqual then check whether one
 * transport's subscriptions cover allAccountNumbers.
 */
package coop.nisc.android.core.pojo.messenger.notification

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.reading.Industry
import java.util.Collections

class BudgetAlertNotification(
    id: String, display: String,
    description: String?
) :
    Notification(id, display, description) {
    /**
     * Filled here only by setComplexNotificationContacts, so a subscription lands only in the list
     * matching its transport type.
     */
    val smsSubscriptions: MutableList<BudgetAlertSubscription> =
        ArrayList<BudgetAlertSubscription>()
    val emailSubscriptions: MutableList<BudgetAlertSubscription> =
        ArrayList<BudgetAlertSubscription>()
    val ivrSubscriptions: MutableList<BudgetAlertSubscription> =
        ArrayList<BudgetAlertSubscription>()

    override fun setComplexNotificationContacts(
        complexEventSubscription: EventSubscription,
        enabledAccountsForNotification: ArrayList<Account>
    ) {
        val eventContact: String = complexEventSubscription.transport.address
        val transportType = complexEventSubscription.transport.type
        // With a filter, only the account IDs found in its tree are recorded and registered.
        if ((complexEventSubscription.filter != null)) {
            val budgetAlertSubscription: BudgetAlertSubscription = BudgetAlertSubscription(
                complexEventSubscription,
                eventContact
            )
            val rootChildren =
                complexEventSubscription.filter.rootNode?.children
            // If the root has no children, nothing is recorded and the new subscription is
            // dropped.
            if ((rootChildren != null)) {
                evaluateChildren(
                    rootChildren,
                    eventContact,
                    transportType,
                    budgetAlertSubscription
                )

                // sort the account numbers
                Collections.sort<String>(budgetAlertSubscription.accountNumbers)

                // add the subscription to the list of BudgetAlertSubscriptions
                when (transportType) {
                    // Only SMS, email and IVR are kept; any other transport type leaves the
                    // subscription out of every list.
                    MessengerTransportType.SMS -> {
                        budgetAlertSubscription.transportType = MessengerTransportType.SMS
                        this.smsSubscriptions.add(budgetAlertSubscription)
                    }

                    MessengerTransportType.EMAIL -> {
                        budgetAlertSubscription.transportType = MessengerTransportType.EMAIL
                        this.emailSubscriptions.add(budgetAlertSubscription)
                    }

                    MessengerTransportType.IVR -> {
                        budgetAlertSubscription.transportType = MessengerTransportType.IVR
                        this.ivrSubscriptions.add(budgetAlertSubscription)
                    }

                    else -> {}
                }
            }
        } else {
            // null filter means they want accounts for that contact information
            val subscribedAccountNumberList = allAccountNumbers

            // Every known account is registered for this contact, since no filter restricts them.
            for (accountNumber in subscribedAccountNumberList) {
                addComplexContacts(transportType, accountNumber, eventContact)
            }
            val budgetAlertSubscription: BudgetAlertSubscription = BudgetAlertSubscription(
                complexEventSubscription,
                eventContact
            )
            // we need to initialize fields in the BudgetAlertSubscription object that
            // contains the transport contact information
            budgetAlertSubscription.acceptAllNode = true
            // Uses the same per-transport filing as the filtered branch, but with acceptAllNode
            // set so coverage checks count this subscription for any account.
            when (transportType) {
                MessengerTransportType.SMS -> {
                    budgetAlertSubscription.transportType = MessengerTransportType.SMS
                    this.smsSubscriptions.add(budgetAlertSubscription)
                }

                MessengerTransportType.EMAIL -> {
                    budgetAlertSubscription.transportType = MessengerTransportType.EMAIL
                    this.emailSubscriptions.add(budgetAlertSubscription)
                }

                MessengerTransportType.IVR -> {
                    budgetAlertSubscription.transportType = MessengerTransportType.IVR
                    this.ivrSubscriptions.add(budgetAlertSubscription)
                }

                else -> {}
            }
        }
    }

    /**
     * Acts on one leaf of the filter tree, ignoring a leaf with a null value and any key other
     * than the three constants. An accountId leaf is both appended and registered, so repeated
     * accountId leaves give repeated entries. fuelType and budgetCost simply overwrite, so the
     * last such leaf reached wins.
     */
    fun modifySubscription(
        budgetAlertSubscription: BudgetAlertSubscription,
        child: EventFilterChildren?,
        transportType: MessengerTransportType,
        contact: String
    ) {
        val key: String? = child?.key
        if ((child?.value != null)) {
            val value = child.value
            if (key == ACCOUNT_ID) {
                budgetAlertSubscription.accountNumbers.add(value)
                this.addComplexContacts(transportType, value, contact)
            } else if (key == FUEL_TYPE) {
                budgetAlertSubscription.fuelType = Industry.getIndustryByName(value)
            } else if (key == BUDGET_COST) {
                budgetAlertSubscription.budgetCost = value
            }
        }
    }

    /**
     * Depth-first walk that sends only leaves (null or empty children) to modifySubscription. The
     * visit order follows the set's iteration, and the caller sorts accountNumbers afterwards.
     */
    fun evaluateChildren(
        children: Set<EventFilterChildren>,
        contact: String,
        transportType: MessengerTransportType,
        bas: BudgetAlertSubscription
    ) {
        for (child in children) {
            if ((child.children != null && !child.children!!.isEmpty())) {
                evaluateChildren(
                    child.children!!,
                    contact,
                    transportType,
                    bas
                )
            } else {
                modifySubscription(bas, child, transportType, contact)
            }
        }
    }

    /**
     * Returns true for an empty list. Otherwise every subscription must either accept all nodes or
     * list every account in allAccountNumbers. For example, accounts 1 and 2 with subscriptions
     * {1, 2} and {1} give false, because the second lacks 2. The continue only moves on to the
     * next subscription, so both loops always run to the end.
     */
    fun containsAllAccounts(
        subscriptionList: MutableList<BudgetAlertSubscription>
    ): Boolean {
        var contains = true
        if (!subscriptionList.isEmpty()) {
            for (accountNumber in allAccountNumbers) {
                for (sub in subscriptionList) {
                    if (sub.acceptAllNode || sub.accountNumbers.contains(accountNumber)) {
                        continue
                    }
                    contains = false
                }
            }
        }
        return contains
    }

    /**
     * The answer comes only from the list for transportType; the map argument is not read, and any
     * other transport type returns true.
     */
    override fun allAccountContactsEqual(
        accountTocontactList: HashMap<String, List<String>>,
        transportType: MessengerTransportType
    ): Boolean {
        var contains: Boolean = true
        when (transportType) {
            MessengerTransportType.SMS -> contains = containsAllAccounts(this.smsSubscriptions)
            MessengerTransportType.EMAIL -> contains =
                containsAllAccounts(this.emailSubscriptions)

            MessengerTransportType.IVR -> contains = containsAllAccounts(this.ivrSubscriptions)
            else -> {}
        }
        return contains
    }

    /**
     * Budget alerts hold no power usage subscriptions, so each call returns a new empty list.
     */
    override fun getPowerUsageSubscriptions(): ArrayList<PowerUsageSubscription> =
        ArrayList<PowerUsageSubscription>()

    /**
     * Builds a new list in SMS, email, IVR order; adding to or removing from it leaves the three
     * fields unchanged.
     */
    override fun getBudgetAlertSubscriptions(): ArrayList<BudgetAlertSubscription> {
            val budgetSubscriptions: ArrayList<BudgetAlertSubscription> =
                ArrayList<BudgetAlertSubscription>()
            budgetSubscriptions.addAll(this.smsSubscriptions)
            budgetSubscriptions.addAll(this.emailSubscriptions)
            budgetSubscriptions.addAll(this.ivrSubscriptions)
            return budgetSubscriptions
    }

    companion object {
        val TAG: String = "BudgetAlertNotification"
        /**
         * Key strings that modifySubscription matches against filter leaf keys.
         */
        val ACCOUNT_ID: String = "accountId"
        val FUEL_TYPE: String = "fuelType"
        val BUDGET_COST: String = "budgetCost"
    }
}

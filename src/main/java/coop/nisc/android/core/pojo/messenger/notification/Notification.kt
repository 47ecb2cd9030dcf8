/*
 * Holds one event's subscription state for the notification settings: which accounts and account
 * types the event applies to, each account's contacts per transport, and whether SMS, email and
 * IVR are subscribed. buildComplexNotification is the entry point. It records every account's
 * number and type, narrows the accounts to the types enabled for this event, hands each matching
 * EventSubscription to the subclass's setComplexNotificationContacts, and last applies the
 * definition's transport settings. Subclasses fill the three contact maps, addComplexContacts
 * being the shared way to add to them, and getContactsByAccountNumber reads them back for one
 * account or for all.
 */
package coop.nisc.android.core.pojo.messenger.notification

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilManageNotifications

abstract class Notification (
    val id: String,
    val display: String,
    val description: String?
) {
    /**
     * isAccountNumberKey compares keys against this literal.
     */
    val ACCOUNT_NUMBER_IDENTIFIER = "accountNbr"
    /**
     * buildComplexNotification appends each account number in the order the accounts are given; no
     * method here clears it first.
     */
    var allAccountNumbers = mutableListOf<String>()
    /**
     * Replaced only when the event-type map has an entry for this notification's id; otherwise it
     * keeps its current contents, empty by default.
     */
    var availableAccountTypes = mutableListOf<String>()
    /**
     * Maps account number to its consClassCd text; a repeated account number keeps the last type
     * seen.
     */
    var accountNumbersToAccountTypes = HashMap<String, String>()
    /**
     * Set true only when the definition lists SMS and the coop has SMS enabled; no method of this
     * class sets it back to false.
     */
    var coopSmsEnabled = false
    var coopIvrEnabled = false
    /**
     * Copied from the definition's anyRequired only when that is non-null and at least one
     * subscription matches this event.
     */
    var oneSubscriptionRequired = false

    // complex notification contacts
    var accountToSmsMap = HashMap<String, MutableList<String>>()
    /**
     * Like the SMS map, keyed by account number; lists built through addComplexContacts stay
     * sorted and hold no duplicates.
     */
    var accountToEmailMap = HashMap<String, MutableList<String>>()
    var accountToIvrMap = HashMap<String, MutableList<String>>()

    // Subscription Types
    var smsSubscriptionType = SubscriptionType.DISABLE
    /**
     * All start at DISABLE, so allSubscriptionTypesDisabled is true until
     * setTransportTypesToSubscriptionTypes enables a transport.
     */
    var emailSubscriptionType = SubscriptionType.DISABLE
    var ivrSubscriptionType = SubscriptionType.DISABLE

    /**
     * Example: SMS listed while the coop has SMS off is forced to DISABLE, so with email and IVR
     * also DISABLE this returns true.
     */
    fun allSubscriptionTypesDisabled(): Boolean {
        return smsSubscriptionType == SubscriptionType.DISABLE &&
                emailSubscriptionType == SubscriptionType.DISABLE &&
                ivrSubscriptionType == SubscriptionType.DISABLE
    }

    /**
     * sets the subscription type for each transport in the given settings, disabling SMS and IVR
     * when the coop has them turned off
     */
    fun setTransportTypesToSubscriptionTypes(transportTypeSettings: Map<MessengerTransportType, SubscriptionType>?, coopSettings: CoopSettings) {
        // A null map leaves all three types, and both coop flags, unchanged.
        if (transportTypeSettings != null) {
            for (definition in transportTypeSettings) {

                val key = definition.key
                val value = definition.value
                // Transports absent from the map keep their current type.
                when (key) {
                    // Example: {SMS: X} with coop smsEnabled false gives smsSubscriptionType
                    // DISABLE and leaves coopSmsEnabled as it was.
                    MessengerTransportType.SMS ->
                        if (coopSettings.smsEnabled) {
                            smsSubscriptionType = value
                            coopSmsEnabled = true
                        } else {
                            smsSubscriptionType = SubscriptionType.DISABLE
                        }
                    MessengerTransportType.IVR ->
                        if (coopSettings.ivrEnabledForConsumers) {
                            ivrSubscriptionType = value
                            coopIvrEnabled = true
                        } else {
                            ivrSubscriptionType = SubscriptionType.DISABLE
                        }
                    // Email has no coop-level switch, so the definition's value is taken as is.
                    MessengerTransportType.EMAIL -> emailSubscriptionType = value
                }

            }
        }
    }

    fun buildComplexNotification(
        complexEventSubscriptions: Set<EventSubscription>,
        complexNotification: NotificationDefinition,
        coopSettings: CoopSettings,
        accounts: Collection<Account>,
        eventEnabledAccountTypesMap: Map<String, Collection<String>>?
    ) {

        // Every account is recorded here, whatever its type, before the type filter below.
        for (account in accounts) {
            accountNumbersToAccountTypes[account.summary.id.acctNbr.toString()] = account.summary.consClassCd.toString()
            allAccountNumbers.add(account.summary.id.acctNbr.toString())
        }
        // When the map is null or has no entry for this id, availableAccountTypes is not touched.
        eventEnabledAccountTypesMap?.get(this.id)?.let {
            availableAccountTypes = it.toMutableList()
        }

        // only add accounts with an account type which is supported by this event type
        val enabledAccountsForNotification = UtilAccount.filterAccountsByConsClassCode(accounts.toMutableList(),
            availableAccountTypes)

        // Subscriptions for other events are skipped; each one whose eventName equals this id goes
        // to the subclass with the filtered accounts.
        val iterator = complexEventSubscriptions.iterator()
        while (iterator.hasNext()) {
            val complexEventSubscription = iterator.next()
            if (complexEventSubscription.eventName != this.id) {
                continue
            }

            if (complexNotification.anyRequired != null) {
                oneSubscriptionRequired = complexNotification.anyRequired
            }

            this.setComplexNotificationContacts(complexEventSubscription, enabledAccountsForNotification)
        }
        // Runs after the contacts are set, and also when no subscription matched.
        setTransportTypesToSubscriptionTypes(complexNotification.transportTypeSettings, coopSettings)
    }

    /**
     * adds the contact to the account's contact list for the given transport type, creating the list if it doesn't already exist
     */
    fun addComplexContacts(type: MessengerTransportType, accountNumber: String, contact: String) {
        // A contact already in the list is ignored; a new one is appended and the list re-sorted,
        // so adding "a" to ["b"] gives ["a", "b"].
        when (type) {
            MessengerTransportType.EMAIL -> {
                if (this.accountToEmailMap[accountNumber] == null) {
                    this.accountToEmailMap[accountNumber] = mutableListOf(contact)
                } else {
                    this.accountToEmailMap[accountNumber]?.let { ls ->
                        if (!ls.contains(contact)) {
                            ls.add(contact)
                            ls.sort()
                        }
                    }
                }
            }
            MessengerTransportType.IVR -> {
                if (this.accountToIvrMap[accountNumber] == null) {
                    this.accountToIvrMap[accountNumber] = mutableListOf(contact)
                } else {
                    this.accountToIvrMap[accountNumber]?.let { ls ->
                        if (!ls.contains(contact)) {
                            ls.add(contact)
                            ls.sort()
                        }
                    }
                }
            }
            MessengerTransportType.SMS -> {
                if (this.accountToSmsMap[accountNumber] == null) {
                    this.accountToSmsMap[accountNumber] = mutableListOf(contact)
                } else {
                    this.accountToSmsMap[accountNumber]?.let { ls ->
                        if (!ls.contains(contact)) {
                            ls.add(contact)
                            ls.sort()
                        }
                    }
                }
            }
        }
    }

    fun isAccountNumberKey(key: String?): Boolean {
        return key == ACCOUNT_NUMBER_IDENTIFIER
    }

    /**
     * returns the list of all account contacts if all accounts are selected, otherwise the list of contacts for the selected account.
     */
    fun getContactsByAccountNumber(contactMap: HashMap<String, MutableList<String>>, selectedAccount: String): ArrayList<String> {

        // A new list is built each call, so callers can change it without touching the maps.
        val allContacts = ArrayList<String>()
        // All lists are joined in the map's iteration order, so a contact shared by two accounts
        // appears twice: {A: [x], B: [x, y]} gives three entries.
        if (selectedAccount == UtilManageNotifications.ALL_ACCOUNTS) {
            for (definition in contactMap) {
                val account = definition.value

                account?.let {
                    allContacts.addAll(it)
                }
            }

        } else {
            // only the first entry is inspected
            val iterator = contactMap.entries.iterator()
            // An empty map gives an empty list. A null first key returns that entry's contacts;
            // otherwise selectedAccount is looked up, and an unknown account gives an empty list.
            if (iterator.hasNext()) {
                val definition = iterator.next()
                val key: String? = definition.key
                val account = definition.value
                // figure out a more permanent fix for later so we don't have a random account chosen
                if (key == null) {
                    account?.let { allContacts.addAll(it) }
                } else {
                    contactMap[selectedAccount]?.let { allContacts.addAll(it) }
                }
            }

        }
        return allContacts
    }

    /**
     * Determines if all of the contacts have the account key value in the contacts list
     */
    abstract fun allAccountContactsEqual(accountTocontactList: HashMap<String, List<String>>, transportType: MessengerTransportType): Boolean

    abstract fun setComplexNotificationContacts(
        complexEventSubscription: EventSubscription,
        enabledAccountsForNotification: ArrayList<Account>
    )

    abstract fun getBudgetAlertSubscriptions(): ArrayList<BudgetAlertSubscription>

    abstract fun getPowerUsageSubscriptions(): ArrayList<PowerUsageSubscription>
}

package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.notification.EventCategorySubscription
import coop.nisc.android.core.util.UtilManageNotifications
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.SaveContactViewModel

class EditCondensedSettingsFragment : EditSettingsFragment() {
    /**
     * These sets are fields and are replaced with empty sets at the start of each save, so
     * entries from an earlier save in this fragment are not sent again.
     */
    var allSubscriptions: HashSet<EventCategorySubscription> = HashSet()
    var smsSubscriptions: HashSet<EventCategorySubscription> = HashSet()
    var emailSubscriptions: HashSet<EventCategorySubscription> = HashSet()
    var ivrSubscriptions: HashSet<EventCategorySubscription> = HashSet()

    lateinit var condensedViewModel: SaveContactViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObserver()
    }

    /**
     * Loop through selected contacts hash set to create subscription per messenger type
     * Create EventCategorySubscription per account and messenger type
     * Compare all accounts EventCategorySubscriptions to ensure count of
     *      accounts for particular contact set and messenger type match
     * If match is identical, remove EventCategorySubscriptions for each account and
     *      create one EventCategorySubscription with all account number (null)
     * Loop through allSubscriptions and check existing subscriptions in MobileManageNotificationsData
     *      to ensure unselected accounts will have proper subscriptions
     * Save all new subscriptions for the subscriberId, if there is one
     */
    override fun saveContacts() {
        allSubscriptions = HashSet()
        smsSubscriptions = HashSet()
        emailSubscriptions = HashSet()
        ivrSubscriptions = HashSet()
        // Only edited transports produce subscriptions. Unedited ones contribute nothing to the
        // save.
        if (smsEdited) {
            val smsContacts = selectedSmsContacts
            createSubscriptions(smsContacts, MessengerTransportType.SMS)
        }
        if (emailEdited) {
            val emailContacts = selectedEmailContacts
            createSubscriptions(emailContacts, MessengerTransportType.EMAIL)
        }
        if (ivrEdited) {
            val ivrContacts = selectedIvrContacts
            createSubscriptions(ivrContacts, MessengerTransportType.IVR)
        }
        // This merge must happen after every createSubscriptions call. checkIfAllAccountsEqual may
        // have replaced a transport's set with one collapsed subscription.
        allSubscriptions.addAll(smsSubscriptions)
        allSubscriptions.addAll(emailSubscriptions)
        allSubscriptions.addAll(ivrSubscriptions)
        // Expanding all-account subscriptions into per-account ones is only needed when one
        // specific account is being edited.
        if (selectedAccount != UtilManageNotifications.ALL_ACCOUNTS) {
            updateNewSubscriptions()
        }

        // Without a subscriberId nothing is saved, and the observer never gets a result.
        subscriberId?.let {
            condensedViewModel.saveEventCategorySubscriptionsForUser(it, allSubscriptions)
        }
    }

    /**
     * Loop through list of allSubscriptions and loop through category subscriptions
     *      to find matching existing data to any selected account
     *      and create new subscriptions for all unselected accounts and add to copied HashSet
     * Add new copied HashSet of EventCategorySubscription that includes subscriptions for all accounts to allSubscriptions
     * This maintains original subscriptions for unselected accounts which have all account preferences
     */
    override fun updateNewSubscriptions() {
        // New subscriptions are added to a copy because allSubscriptions is being iterated below.
        // Adding to it inside the loop would break the iteration.
        val categorySubscriptionCopy = HashSet<EventCategorySubscription>()
        categorySubscriptionCopy.addAll(allSubscriptions)

        // When there is no messengerData or no stored subscriptions, nothing is expanded. The copy
        // only re-adds allSubscriptions, so the set is left as it was.
        val list: Set<EventCategorySubscription>? = messengerData?.eventCategorySubscriptions
        if (list != null) {
            for (eventCategorySubscription in allSubscriptions) {
                for (subscription in list) {
                    if (subscription.categoryId == eventCategorySubscription.categoryId &&
                        subscription.messengerTransportType == eventCategorySubscription.messengerTransportType &&
                        subscription.accountNumber == null
                    ) {
                        // A stored subscription with a null accountNumber applies to every
                        // account. It is expanded into one subscription per account, skipping the
                        // account being edited. This keeps the other accounts' settings after the
                        // edited one gets its own entry.
                        for (accountNumber in allAccountNumbers) {
                            if (eventCategorySubscription.accountNumber != accountNumber) {
                                categorySubscriptionCopy.add(
                                    EventCategorySubscription(
                                        subscription.subscriberId,
                                        subscription.categoryId,
                                        null,
                                        subscription.contactIds,
                                        accountNumber,
                                        subscription.messengerTransportType
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        // allSubscriptions is a HashSet, so re-adding its own members from the copy adds no
        // duplicates.
        allSubscriptions.addAll(categorySubscriptionCopy)
    }

    /**
     * Compare messenger type subscriptions from category to messengerData subscriptions account count
     * Used to determine if all subscriptions have the same contacts among accounts and should use
     *      null as the accountNumber for the subscription
     */
    override fun checkIfAllAccountsEqual(
        transportType: MessengerTransportType
    ) {
        val matchingSubscriptions = HashSet<EventCategorySubscription>()

        val eventCategorySubscriptions = HashSet<EventCategorySubscription>()
        when (transportType) {
            MessengerTransportType.SMS -> eventCategorySubscriptions.addAll(smsSubscriptions)
            MessengerTransportType.EMAIL -> eventCategorySubscriptions.addAll(emailSubscriptions)
            MessengerTransportType.IVR -> eventCategorySubscriptions.addAll(ivrSubscriptions)
            else -> {}
        }
        val messengerSubscriptions: HashSet<EventCategorySubscription> = eventCategorySubscriptions
        matchingSubscriptions.addAll(messengerSubscriptions)
        val list: Set<EventCategorySubscription>? = messengerData?.eventCategorySubscriptions
        if (list != null) {
            for (eventCategorySubscription in list) {
                for (subscription in messengerSubscriptions) {
                    if (eventCategorySubscription.categoryId == subscription.categoryId &&
                        eventCategorySubscription.messengerTransportType == subscription.messengerTransportType &&
                        eventCategorySubscription.contactIds == subscription.contactIds
                    ) {
                        matchingSubscriptions.add(eventCategorySubscription)
                    }
                }
            }
        }
        // Collapsing applies only when the count of matching subscriptions equals the number of
        // accounts. The new subscriptions and the matches from messengerData both count, since
        // they share one set. For example, with 3 accounts, 1 edited subscription plus 2 stored
        // ones with the same category, transport and contactIds gives 3, and all are collapsed.
        if (matchingSubscriptions.size == allAccountNumbers.size) {
            // elementAt(0) throws on an empty set. messengerSubscriptions always holds at least
            // the subscription just added by createSubscriptions, so this call is only safe when
            // reached from there.
            val subscription = messengerSubscriptions.elementAt(0)
            val updatedSubscription =
                EventCategorySubscription(
                    subscription.subscriberId,
                    subscription.categoryId,
                    null,
                    subscription.contactIds,
                    null,
                    subscription.messengerTransportType
                )

            // Only the set for this transport is cleared. The single replacement has a null
            // accountNumber, which marks it as covering all accounts.
            when (transportType) {
                MessengerTransportType.SMS -> {
                    smsSubscriptions.clear()
                    smsSubscriptions.add(updatedSubscription)
                }
                MessengerTransportType.EMAIL -> {
                    emailSubscriptions.clear()
                    emailSubscriptions.add(updatedSubscription)
                }
                MessengerTransportType.IVR -> {
                    ivrSubscriptions.clear()
                    ivrSubscriptions.add(updatedSubscription)
                }
                else -> {}
            }
        }
    }

    /**
     * @param selectedContacts HashSet of String names of each contact displayed in the view
     * @param transportType SMS, EMAIL or IVR messenger transport type
     *
     * Loop through selected contact names, extract contactId and create new subscription for contacts
     */
    override fun createSubscriptions(
        selectedContacts: HashSet<String>,
        transportType: MessengerTransportType
    ) {
        // Contacts are collected in a set, so two names that map to the same id give one
        // contactId.
        val contactIds = HashSet<String>()
        for (contact in selectedContacts) {
            contactIds.add(getContactId(contact))
        }
        val subscription = EventCategorySubscription(
            subscriberId,
            categoryId,
            null,
            contactIds,
            accountNumber,
            transportType
        )

        // Each new subscription is checked right away, so the per-transport set may be collapsed
        // before saveContacts merges the sets.
        when (transportType) {
            MessengerTransportType.SMS -> {
                smsSubscriptions.add(subscription)
                checkIfAllAccountsEqual(MessengerTransportType.SMS)
            }
            MessengerTransportType.EMAIL -> {
                emailSubscriptions.add(subscription)
                checkIfAllAccountsEqual(MessengerTransportType.EMAIL)
            }
            MessengerTransportType.IVR -> {
                ivrSubscriptions.add(subscription)
                checkIfAllAccountsEqual(MessengerTransportType.IVR)
            }
            else -> {}
        }

    }

    fun setupObserver() {
        condensedViewModel = ViewModelProviders.of(this).get(SaveContactViewModel::class.java)
        // The observer is tied to this fragment's view lifecycle, so results arriving after the
        // view is destroyed are not delivered.
        condensedViewModel.liveCondensedSubscriptions.observe(
            viewLifecycleOwner,
            LoadableResourceObserver(
                onLoadableResourceSuccess = { list: List<EventCategorySubscription> ->
                    setSavingContacts(false)
                    this.loadingView.showContentView()
                    messengerData?.eventCategorySubscriptions = HashSet(list)
                    if (messengerData != null) {
                        messengerDataViewModel.setManageNotificationData(messengerData)
                        showMessageView(
                            getString(R.string.generic_dialog_title_success),
                            getString(R.string.manage_notifications_success_saving_subscriptions_message),
                            displayEdit = true,
                            displaySettingsButton = false
                        )
                    }
                },
                onLoadableResourceError = { e: Throwable ->
                    if (activity == null || activity!!.supportFragmentManager == null) return@LoadableResourceObserver
                    setSavingContacts(false)
                    if (messengerData != null) {
                        showMessageView(
                            getString(R.string.generic_dialog_title_error),
                            getString(R.string.manage_notifications_error_saving_subscriptions_message),
                            displayEdit = true,
                            displaySettingsButton = false
                        )
                    }
                },
                onLoadableResourceLoading = {
                    this.loadingView.showProgressView()
                }
            )
        )
    }

    companion object {
        val EDIT_CONDENSED_TAG: String = "editCondensedSettingsFragment"
    }

    override fun setForceSaveEnabled() {
    }

    override fun checkIfComplexContactsVaryBetweenEnabledAccountTypes() {
    }
}

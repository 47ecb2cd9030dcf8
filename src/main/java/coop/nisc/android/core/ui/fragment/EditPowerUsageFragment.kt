/*
 * Edits the power-usage notification settings for one category. onCreate reads the thresholds,
 * selected meters and account-service map from the arguments, starts loading accounts in
 * PowerUsageViewModel and registers the observers; the loaded accounts land in selectedAccounts.
 * saveContacts then gathers the current subscriptions and contact transports, builds the parameter
 * map and the meter-to-base-id map, and sends a PowerUsageSaveRequest through
 * SaveContactViewModel. The save's loading, success and failure states come back through
 * liveComplexSubscriptions, which switches the loading view and shows a result message.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.messenger.MessengerTransport
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.notification.EventSubscription
import coop.nisc.android.core.pojo.messenger.notification.PowerUsageNotification
import coop.nisc.android.core.pojo.messenger.notification.PowerUsageSaveRequest
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.PowerUsageViewModel
import coop.nisc.android.core.viewmodel.SaveContactViewModel
import java.util.LinkedList
import kotlin.TypeCastException

class EditPowerUsageFragment : EditSettingsFragment() {

    private val powerUsageViewModel by viewModels<PowerUsageViewModel>()
    private val saveContactViewModel by viewModels<SaveContactViewModel>()

    /**
     * Each entry becomes a notification parameter whose value is a one-element list; see
     * buildNewSubscriptions.
     */
    private var thresholds: HashMap<String, String> = HashMap()
    private var selectedMeters: ArrayList<String> = ArrayList()
    private var selectedAccounts: ArrayList<Account> = ArrayList()
    private val currentSubscriptions: HashSet<EventSubscription> = HashSet()
    private val newSubscriptionTransports: LinkedList<MessengerTransport> = LinkedList()
    /**
     * Parameter name to values, sent as the request's notificationParameterSettings.
     */
    private val notificationParameterSettings: HashMap<String, List<String>> = HashMap()
    private val metersToExternalMeterBaseIds: HashMap<String, String> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The argument must be a HashMap stored under this key; a failed cast is rethrown with
            // a message naming the host activity.
            thresholds =
                arguments?.getSerializable("powerUsageThresholds") as HashMap<String, String>
        } catch (e: TypeCastException) {
            throw TypeCastException("$activity error setting the notification information")
        }
        selectedMeters = arguments?.getStringArrayList("selectedMeters") ?: ArrayList()
        val accountServiceMap = arguments?.getParcelable<AccountServiceMap>("coop.nisc.android.core.AccountServiceMap")
            ?: AccountServiceMap()
        // Accounts load asynchronously, so selectedAccounts stays empty until liveAccounts emits;
        // a save before then sends no account numbers and no meter base ids.
        powerUsageViewModel.startLoadingAccounts(accountServiceMap)
        setupObserver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the account details card, its label and the per-transport varies layouts that the
        // base layout provides.
        accountDetailsCard.visibility = View.GONE
        accountDetailsLabel.visibility = View.GONE
        smsVariesLayout.visibility = View.GONE
        emailVariesLayout.visibility = View.GONE
        ivrVariesLayout.visibility = View.GONE
    }

    override fun setForceSaveEnabled() {
    }

    override fun saveContacts() {
        getCurrentSubscriptionsAndMessengerTransports()
        buildNewSubscriptions()
        // The request is built only when messengerData holds a complex notification for
        // categoryId; otherwise the save does nothing and no message is shown.
        if (messengerData?.complexNotifications?.get(categoryId) != null) {
            val request = PowerUsageSaveRequest(
                currentSubscriptions = currentSubscriptions,
                complexNotification = messengerData!!.complexNotifications!![categoryId]!!,
                categoryId = categoryId ?: "",
                transports = newSubscriptionTransports,
                notificationParameterSettings = notificationParameterSettings,
                metersToExternalBaseIds = metersToExternalMeterBaseIds
            )

            // With a null subscriberId the request is built but not sent.
            subscriberId?.let { subId ->
                saveContactViewModel.savePowerUsageSubscriptions(
                    subId,
                    request
                )
            }
        }
    }

    private fun getCurrentSubscriptionsAndMessengerTransports() {
        // Transports are rebuilt from the current UI contacts on every save.
        newSubscriptionTransports.clear()
        for (subscriber in currentUiState.contacts) {

            // The inner loop does not use the contact, so it runs once per contact and adds every
            // complex subscription whose eventName equals categoryId; with no contacts nothing is
            // added.
            messengerData?.complexEventSubscriptions?.let {
                for (sub in it) {
                    if (sub.eventName == categoryId) {
                        currentSubscriptions.add(sub)
                    }
                }
            }

            newSubscriptionTransports.add(subscriber)
        }
    }

    private fun buildNewSubscriptions() {
        // Clearing the account numbers first stops numbers from an earlier save from being sent
        // again; the other keys are overwritten below.
        notificationParameterSettings.remove(PowerUsageNotification.ACCOUNT_NBR)
        for (account in selectedAccounts) {
            val accountNbr = account.summary.id.acctNbr.toString()
            val accountNbrEntry = PowerUsageNotification.ACCOUNT_NBR to mutableListOf(accountNbr)

            // With accounts 101 and 202, the first pass stores the list [101] and the second
            // appends to get [101, 202]. The cast works because the stored list comes from
            // mutableListOf.
            val accountNbrs = notificationParameterSettings[accountNbrEntry.first]
            if (accountNbrs == null) {
                notificationParameterSettings[accountNbrEntry.first] = accountNbrEntry.second
            } else {
                (accountNbrs as MutableList<String>).add(accountNbr)
            }

            for (servLoc in account.detail.servLocs) {
                servLoc.meterNumbersToExternalMeterBaseIds.entries.forEach {
                    // Keeps only meters the user selected, and the first base id found for a meter
                    // wins over later service locations.
                    if (metersToExternalMeterBaseIds[it.key] == null && selectedMeters.contains(it.key)) {
                        metersToExternalMeterBaseIds[it.key] = it.value
                    }
                }
            }
        }

        val selectedMetersSetting =
            PowerUsageNotification.METER_NUMBER to selectedMeters

        // Stores the selectedMeters list itself, replacing any earlier meter entry.
        notificationParameterSettings[selectedMetersSetting.first] = selectedMetersSetting.second

        // Runs last, so a threshold key equal to an earlier key replaces it; a threshold entry "a"
        // to "5" is stored as "a" to ["5"].
        thresholds.entries.forEach {
            notificationParameterSettings[it.key] = arrayListOf(it.value)
        }
    }

    override fun updateNewSubscriptions() {
    }

    override fun checkIfAllAccountsEqual(transportType: MessengerTransportType) {
    }

    override fun checkIfComplexContactsVaryBetweenEnabledAccountTypes() {
    }

    override fun createSubscriptions(
        selectedContacts: HashSet<String>,
        transportType: MessengerTransportType
    ) {
    }

    fun setupObserver() {
        powerUsageViewModel.liveLoading.observe(this) {
            showLoading(it)
        }

        // The error value is a string resource id, resolved with getString for the dialog.
        powerUsageViewModel.liveError.observe(this) { it ->

            it?.let { showGenericErrorDialog(getString(it)) }
        }

        powerUsageViewModel.liveAccounts.observe(this) {
            // A null emission becomes an empty list; any other value must be an ArrayList for the
            // cast to succeed.
            selectedAccounts = (it ?: ArrayList<Account>()) as ArrayList<Account>
        }

        // The three lambdas handle success, failure and loading. The first two clear
        // savingContacts and restore the content view; the loading one shows the progress view.
        saveContactViewModel.liveComplexSubscriptions.observe(
            this,
            LoadableResourceObserver(
                { subs ->
                    savingContacts = false
                    loadingView.showContentView()
                    // The result message is shown only when messengerData is present.
                    if (messengerData != null) {
                        showMessageView(
                            getString(R.string.generic_dialog_title_success),
                            getString(R.string.manage_notifications_success_saving_subscriptions_message),
                            true,
                            false,
                            "EditPowerUsageFragment"
                        )
                    }
                },
                { t ->
                    savingContacts = false
                    loadingView.showContentView()
                    if (messengerData != null) {
                        showMessageView(
                            getString(R.string.generic_dialog_title_error),
                            getString(R.string.manage_notifications_error_saving_subscriptions_message),
                            false,
                            false,
                            "EditPowerUsageFragment"
                        )
                    }
                },
                {
                    loadingView.showProgressView()
                }
            )
        )
    }

    /**
     * Maps the loading flag to the progress view when true and the content view when false.
     */
    private fun showLoading(show: Boolean) {
        if (show) {
            loadingView.showProgressView()
        } else {
            loadingView.showContentView()
        }
    }
}

/*
 * Lets the user change which contacts receive an existing budget alert, reusing the base settings
 * screen but hiding its account-detail and "varies" views and emptying its subscription-creation
 * hooks. On save, it looks up the alert for categoryId in messengerData and gathers the existing
 * subscriptions from the launching intent that match each current contact together with the
 * industry and accounts held in the shared activity view model. It sends these, the contacts and
 * the alert parameters to SaveContactViewModel as a BudgetAlertSaveRequest. An observer registered
 * when the view is created switches the loading view and shows a success or error message when the
 * result arrives.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.notification.BudgetAlertNotification
import coop.nisc.android.core.pojo.messenger.notification.BudgetAlertSaveRequest
import coop.nisc.android.core.pojo.messenger.notification.BudgetAlertSubscription
import coop.nisc.android.core.pojo.messenger.notification.EventSubscription
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.SaveContactViewModel
import coop.nisc.android.core.viewmodel.activity.BudgetAlertCreationViewModel
import java.util.LinkedList

/**
 * Fragment to edit Notification Contacts for existing Budget Alert
 */
class EditBudgetSettingsFragment : EditSettingsFragment() {
    /**
     * Activity-scoped, so it is shared with the activity's other screens; it supplies the
     * industry, accounts and threshold used when saving.
     */
    private val activityViewModel: BudgetAlertCreationViewModel by activityViewModels()
    /**
     * Fragment-scoped; its liveComplexSubscriptions is observed in setupFragmentObservers to
     * report the save result.
     */
    private val saveContactViewModel: SaveContactViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate runs, so the base class can read the activity's intent extras
        // as fragment arguments from its own onCreate.
        arguments = BaseActivity.intentToFragmentArguments(activity?.intent)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.settings_title_edit_manage_contacts)
        // The views hidden below are changed after super.onViewCreated, so these settings override
        // any visibility the base class applies there.
        super.onViewCreated(view, savedInstanceState)

        // Remove views not needed for Budget Alert Edit Settings
        accountDetailsCard.visibility = View.GONE
        accountDetailsLabel.visibility = View.GONE
        smsVariesLayout.visibility = View.GONE
        emailVariesLayout.visibility = View.GONE
        ivrVariesLayout.visibility = View.GONE

        // Registered with the fragment as lifecycle owner, so results are delivered only while the
        // fragment is active.
        setupFragmentObservers()
    }

    override fun getPageName(): String? {
        return UtilAnalytics.buildPageView("manageNotifications", "BudgetAlertEditSettings")
    }

    override fun saveContacts() {
        val data = messengerData
        // This is null when there is no messengerData or no complex notification keyed by
        // categoryId; the save is then skipped and no progress view is shown.
        val budgetAlert = data?.complexNotifications?.get(categoryId)

        if (budgetAlert != null) {

            // "dataToSave" has the metadata fields needed
            val dataToSave = BudgetAlertSaveRequest(
                getModifiedSubscriptions(),
                budgetAlert,
                categoryId ?: "",
                LinkedList(currentUiState.contacts), // Are all contacts needed or only modified?
                getNotificationParameterSettings()
            )

            // With no subscriberId, no request is sent and the observer never fires.
            subscriberId?.let {
                saveContactViewModel.saveBudgetAlertSubscriptions(it, dataToSave)
            }
        }
    }

    /**
     * Get the set of existing budget alert subscriptions that match the current contacts, industry and accounts.
     */
    private fun getModifiedSubscriptions(): HashSet<EventSubscription> {
        // Falls back to an empty list when the bundle or list is missing, which makes the returned
        // set empty.
        val subscriptions = activity?.intent?.getBundleExtra("notificationInfo")
            ?.getParcelableArrayList<BudgetAlertSubscription>("budgetAlertSubscriptions") ?: ArrayList()

        // The industry defaults to ELECTRIC and the accounts default to an empty list when the
        // view model holds no value.
        val currentIndustry: Industry = activityViewModel.liveIndustry.value ?: Industry.ELECTRIC
        val currentAccounts: List<String> = activityViewModel.liveAccounts.value?.map { it.summary.id.acctNbr.toString() } ?: listOf()

        val modifiedSubscriptions = mutableSetOf<EventSubscription>()
        // Every contact is checked against every subscription, and matches are collected in a set,
        // so a subscription that is equal to one already added is kept only once.
        for (c in currentUiState.contacts) {
            for (s in subscriptions) {
                if (existingSubscription(s, c.address, currentIndustry, currentAccounts)) {
                    modifiedSubscriptions.add(s.currentSubscription)
                }
            }
        }
        return HashSet(modifiedSubscriptions)
    }

    /**
     * Returns true if the Budget Alert Subscription matches the currently selected properties
     */
    private fun existingSubscription(existingSubscription: BudgetAlertSubscription, selectedContact: String, selectedIndustry: Industry, selectedAccounts: List<String>): Boolean {
        // The two containsAll checks test that both lists hold the same account numbers in any
        // order; for example, [A,B] matches [B,A], but [A] does not match [A,B].
        if (existingSubscription.currentSubscription.eventName == categoryId &&
            existingSubscription.currentSubscription.subscriberId?.smarthubID == selectedContact &&
            existingSubscription.fuelType == selectedIndustry &&
            existingSubscription.accountNumbers.containsAll(selectedAccounts) &&
            selectedAccounts.containsAll(existingSubscription.accountNumbers)
        ) {
            return true
        }
        return false
    }

    // Get list of selected notification variables to be sent during save
    private fun getNotificationParameterSettings(): HashMap<String, List<String>> {
        // These are the same account-number strings that getModifiedSubscriptions compares
        // against.
        val selectedAccountIds = arrayListOf<String>()
        activityViewModel.liveAccounts.value?.forEach {
            selectedAccountIds.add(it.summary.id.acctNbr.toString())
        }

        val result = HashMap<String, List<String>>()
        // ACCOUNT_ID is always present, even as an empty list, while FUEL_TYPE and BUDGET_COST are
        // added only when the view model holds a value; for example, ELECTRIC becomes
        // ["ELECTRIC"].
        result[BudgetAlertNotification.ACCOUNT_ID] = selectedAccountIds

        activityViewModel.liveIndustry.value?.let { i ->
            result[BudgetAlertNotification.FUEL_TYPE] = arrayListOf(i.name)
        }
        activityViewModel.liveThresholdAmount.value?.let { amt ->
            result[BudgetAlertNotification.BUDGET_COST] = arrayListOf(amt.toString())
        }

        return result
    }

    /**
     * For Budget Alert Edit Settings, no subscriptions are created here.
     */
    override fun createSubscriptions(selectedContacts: HashSet<String>, transportType: MessengerTransportType) {
        // Do nothing
    }

    /**
     * Left empty, so the base class's comparison across accounts has no effect on this screen.
     */
    override fun checkIfAllAccountsEqual(transportType: MessengerTransportType) {
        // Do nothing
    }

    /**
     * Setup LoadableResourceObserver for using SaveContactViewModel's liveComplexSubscriptions LiveData
     */
    private fun setupFragmentObservers() {
        // Both the loaded and the failed path clear savingContacts and restore the content view
        // before showing a message, and the message appears only while messengerData is non-null.
        saveContactViewModel.liveComplexSubscriptions.observe(
            this,
            LoadableResourceObserver(
                onLoaded = {
                    savingContacts = false
                    loadingView.showContentView()
                    messengerData?.let {
                        showMessageView(
                            getString(R.string.generic_dialog_title_success),
                            getString(R.string.manage_notifications_success_saving_subscriptions_message),
                            true,
                            false,
                            "EditBudgetSettingsFragment"
                        )
                    }
                },
                onFailed = {
                    savingContacts = false
                    loadingView.showContentView()
                    messengerData?.let {
                        showMessageView(
                            getString(R.string.generic_dialog_title_error),
                            getString(R.string.manage_notifications_error_saving_subscriptions_message),
                            false,
                            false,
                            "EditBudgetSettingsFragment"
                        )
                    }
                },
                onLoading = {
                    loadingView.showProgressView()
                }
            )
        )
    }

    /**
     * These overrides stay empty, so the base class's enable, vary and new-subscription steps do
     * nothing here.
     */
    override fun checkIfComplexContactsVaryBetweenEnabledAccountTypes() {
        // No-op for Budget Alerts
    }

    override fun setForceSaveEnabled() {
        // No-op for Budget Alerts
    }

    override fun updateNewSubscriptions() {
        // No-op for Budget Alerts
    }
}

/*
 * Base screen for choosing which verified contacts are notified for one notification category.
 * onCreate reads the category and selected account from the arguments, and the registered e-mail
 * is used as the subscriber id. The view loads two things: the login's notification data in a view
 * model scoped to the activity, and the contacts in a view model scoped to this fragment. It then
 * builds one check box per contact under its transport type. Check-box changes are tracked in the
 * per-transport sets, the edited flags and currentUiState. Subclasses implement the abstract
 * methods that turn these into subscriptions and save them when Save is pressed.
 */
package coop.nisc.android.core.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.messenger.notification.MobileManageNotificationsData
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.activity.BudgetAlertCreationActivity
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView
import coop.nisc.android.core.util.EditSettingsUiState
import coop.nisc.android.core.util.UtilManageNotifications
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.MessengerContactsViewModel
import coop.nisc.android.core.viewmodel.MessengerSubscriptionViewModel

/**
 * The contacts (text, e-mail, voice) to notify for one notification category: the login's verified
 * contacts as check boxes per transport; subclasses turn the choice into subscriptions and save them.
 */
abstract class EditSettingsFragment : BaseFragment() {

    /**
     * Switches between progress and content while the contacts load.
     */
    protected lateinit var loadingView: ContentEmptyProgressView
    protected lateinit var accountDetailsCard: View
    protected lateinit var accountDetailsLabel: View
    protected lateinit var smsVariesLayout: View
    protected lateinit var emailVariesLayout: View
    protected lateinit var ivrVariesLayout: View
    protected lateinit var messengerDataViewModel: MessengerSubscriptionViewModel

    /**
     * Filled by the shared view model's success callback; it stays null until that data arrives.
     */
    protected var messengerData: MobileManageNotificationsData? = null
    protected var categoryId: String? = null
    protected var subscriberId: String? = null
    /**
     * Holds the ALL_ACCOUNTS marker unless a specific account came in the arguments.
     */
    protected var selectedAccount: String = UtilManageNotifications.ALL_ACCOUNTS
    protected var accountNumber: String? = null
    /**
     * Account numbers of every account of the login, as strings, filled once in onCreate.
     */
    protected val allAccountNumbers = ArrayList<String>()
    /**
     * Source of truth for which boxes start checked when the contacts are bound.
     */
    protected var currentUiState = EditSettingsUiState()

    /**
     * The property's own setter would have the same JVM signature as setSavingContacts(Boolean)
     * below; renaming it avoids the clash.
     */
    @set:JvmName("setSavingContactsFlag")
    protected var savingContacts = false
    protected fun setSavingContacts(saving: Boolean) { savingContacts = saving }

    /**
     * Addresses chosen during this visit, one set per transport; a set ignores duplicate checks of
     * the same address.
     */
    protected val selectedSmsContacts = HashSet<String>()
    protected val selectedEmailContacts = HashSet<String>()
    protected val selectedIvrContacts = HashSet<String>()
    /**
     * Become true on the first change to a box of that transport and never go back to false here.
     */
    protected var smsEdited = false
    protected var emailEdited = false
    protected var ivrEdited = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Prefers categoryId inside the nested "notificationInfo" bundle and falls back to a
        // top-level "category" string.
        categoryId = args?.getBundle("notificationInfo")?.getString("categoryId") ?: args?.getString("category")
        selectedAccount = args?.getString("selectedAccount") ?: UtilManageNotifications.ALL_ACCOUNTS
        // Null when all accounts are selected, so only a real account number is kept.
        accountNumber = selectedAccount.takeIf { it != UtilManageNotifications.ALL_ACCOUNTS }
        // Null when the host is not a BaseActivity or no e-mail is registered; the loaders then
        // get an empty string.
        subscriberId = (activity as? BaseActivity)?.preferenceManager?.providerPreferences?.registeredEmail
        allAccountNumbers.addAll(accountRepository.getAccounts(null).map { it.summary.id.acctNbr.toString() })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_edit_settings, container, false)
        loadingView = root.findViewById(R.id.edit_settings_loading)
        accountDetailsCard = root.findViewById(R.id.account_detail_card)
        accountDetailsLabel = root.findViewById(R.id.account_details_label)
        smsVariesLayout = root.findViewById(R.id.sms_varies_layout)
        emailVariesLayout = root.findViewById(R.id.email_varies_layout)
        ivrVariesLayout = root.findViewById(R.id.ivr_varies_layout)
        root.findViewById<Button>(R.id.save_button).setOnClickListener {
            // Stops a double tap from starting a second save; subclasses reset the flag with
            // setSavingContacts.
            if (!savingContacts) {
                savingContacts = true
                saveContacts()
            }
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val email = subscriberId ?: ""
        // Scoped to the activity, so other fragments of the same host share the same notification
        // data and the request is not repeated.
        messengerDataViewModel = ViewModelProvider(requireActivity())[MessengerSubscriptionViewModel::class.java]
        messengerDataViewModel.liveMessengerData.observe(viewLifecycleOwner, LoadableResourceObserver(
            { data -> messengerData = data },
            { removeLoadingView() },
            {}
        ))
        // Loads only when there is no value yet, so returning to this view reuses data already
        // fetched.
        if (messengerDataViewModel.liveMessengerData.value == null) messengerDataViewModel.getManageNotificationData(email)
        val contactsViewModel = ViewModelProvider(this)[MessengerContactsViewModel::class.java]
        contactsViewModel.liveMessengerContacts.observe(viewLifecycleOwner, LoadableResourceObserver(
            { contacts -> loadingView.showContentView(); bindContacts(view, contacts.orEmpty()) },
            { loadingView.showContentView(); showGenericErrorDialog(getString(R.string.generic_dialog_msg_error)) },
            { loadingView.showProgressView() }
        ))
        // Same rule: contacts are fetched only the first time, and a rebuilt view rebinds the
        // cached list.
        if (contactsViewModel.liveMessengerContacts.value == null) contactsViewModel.getMessengerContacts(email)
    }

    private fun bindContacts(view: View, contacts: Collection<RegisteredContact>) {
        // The map keys decide which layout gets each contact; a transport not in the map adds no
        // box.
        val containers = mapOf(
            MessengerTransportType.SMS to view.findViewById<LinearLayout>(R.id.sms_contacts),
            MessengerTransportType.EMAIL to view.findViewById(R.id.email_contacts),
            MessengerTransportType.IVR to view.findViewById(R.id.ivr_contacts)
        )
        // Emptied first so that each new contacts emission replaces the boxes instead of adding to
        // them.
        containers.values.forEach { it.removeAllViews() }
        // only verified contacts can be notified
        for (contact in contacts.filter { it.registeredContactStatus == null }) {
            val type = contact.transportType
            val box = CheckBox(context)
            box.text = contact.transport.address
            // Set before the listener is attached, so the initial state does not count as an edit
            // or change the selected sets.
            box.isChecked = currentUiState.contacts.any { it.type == type && it.address == contact.transport.address }
            box.setOnCheckedChangeListener { _, checked -> contactChecked(contact.transport.address, type, checked) }
            containers[type]?.addView(box)
        }
    }

    private fun contactChecked(address: String, type: MessengerTransportType, checked: Boolean) {
        // The exhaustive when marks only the touched transport as edited and picks its set.
        val selected = when (type) {
            MessengerTransportType.SMS -> { smsEdited = true; selectedSmsContacts }
            MessengerTransportType.EMAIL -> { emailEdited = true; selectedEmailContacts }
            MessengerTransportType.IVR -> { ivrEdited = true; selectedIvrContacts }
        }
        if (checked) {
            selected.add(address)
            // currentUiState is updated alongside the set, so the boxes come back checked when the
            // contacts are bound again.
            currentUiState.addAllToContacts(hashSetOf(address), type)
        } else {
            selected.remove(address)
            currentUiState.removeContact(address, type)
        }
    }

    /** A contact is shown by its address, which is also its id. */
    protected fun getContactId(contact: String): String = contact

    /** On success (the dialog closes the screen) the host learns that the settings were saved. */
    override fun showMessageView(title: String?, message: String?, displayEdit: Boolean, displaySettingsButton: Boolean, tag: String?) {
        // Only a message with displayEdit sets a result: a BudgetAlertCreationActivity host gets
        // 1005, arguments holding "powerUsageThresholds" give 1003, and anything else gives
        // RESULT_OK.
        if (displayEdit) {
            activity?.setResult(when {
                activity is BudgetAlertCreationActivity -> 1005
                arguments?.containsKey("powerUsageThresholds") == true -> 1003
                else -> Activity.RESULT_OK
            })
        }
        super.showMessageView(title, message, displayEdit, displaySettingsButton, tag)
    }

    override fun showMessageView(title: String?, message: String?, displayEdit: Boolean, displaySettingsButton: Boolean) {
        // Routes the four-argument form through the override above with a fixed tag, so it sets
        // the result too.
        showMessageView(title, message, displayEdit, displaySettingsButton, "EditSettingsFragment")
    }

    /**
     * Called from the Save button only while savingContacts was false; the implementation must
     * reset that flag when saving ends.
     */
    abstract fun saveContacts()
    abstract fun createSubscriptions(selectedContacts: HashSet<String>, transportType: MessengerTransportType)
    abstract fun checkIfAllAccountsEqual(transportType: MessengerTransportType)
    abstract fun updateNewSubscriptions()
    abstract fun checkIfComplexContactsVaryBetweenEnabledAccountTypes()
    abstract fun setForceSaveEnabled()
}

/*
 * Builds and runs the member side menu: a list of top-level groups, some with text children, whose
 * contents depend on coop settings, permissions, accounts, invoices and stored preferences.
 * Construction reads the configuration into fields, starts a lifecycle-bound collection of the
 * activity's view-model state, and sets up Zendesk chat when it is configured. Each state emission
 * is bound in the order error, program-group data, loading. When loading is false, the header list
 * and child map are cleared, rebuilt in a fixed order and handed to a new adapter along with fresh
 * click listeners. Clicks are routed by comparing the group's iconName and the tapped child's
 * label with constants or coop-supplied labels, and each route starts an activity with the extras
 * it needs.
 */
package coop.nisc.android.core.ui.widget

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ExpandableListView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.model.AnalyticsModel
import coop.nisc.android.core.model.NavigationDrawerGroupModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.bill.ClassCode
import coop.nisc.android.core.pojo.bill.RoundUpSettings
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions
import coop.nisc.android.core.pojo.exceptions.ProgramManagementLoadingException
import coop.nisc.android.core.pojo.gadget.HomeGadgetInfo
import coop.nisc.android.core.pojo.gadget.HomeGadgets
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.preference.ContactUsPreferences
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFICpeSelectActivity
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.activity.BillHistoryActivity
import coop.nisc.android.core.ui.activity.ContactUsActivity
import coop.nisc.android.core.ui.activity.ContactUsHomeActivity
import coop.nisc.android.core.ui.activity.EnterMeterReadingActivity
import coop.nisc.android.core.ui.activity.InvoiceBillHistoryActivity
import coop.nisc.android.core.ui.activity.InvoicePaymentHistoryActivity
import coop.nisc.android.core.ui.activity.MakeAPaymentHomeActivity
import coop.nisc.android.core.ui.activity.MapLocationActivity
import coop.nisc.android.core.ui.activity.MyServicesWebViewActivity
import coop.nisc.android.core.ui.activity.PayByCashActivity
import coop.nisc.android.core.ui.activity.PaymentHistoryActivity
import coop.nisc.android.core.ui.activity.PrepaidHistoryActivity
import coop.nisc.android.core.ui.activity.ProgramFormActivity
import coop.nisc.android.core.ui.activity.SelectAccountForAutoPayActivity
import coop.nisc.android.core.ui.activity.SelectAccountForBillHistoryActivity
import coop.nisc.android.core.ui.activity.SelectAccountForBillPayActivity
import coop.nisc.android.core.ui.activity.SelectAccountForBudgetBillingActivity
import coop.nisc.android.core.ui.activity.SelectAccountForPaymentExtensionActivity
import coop.nisc.android.core.ui.activity.SelectAccountForPaymentHistoryActivity
import coop.nisc.android.core.ui.activity.SelectAccountForPrepaidHistoryActivity
import coop.nisc.android.core.ui.activity.SelectAccountForRoundUpActivity
import coop.nisc.android.core.ui.activity.SelectAccountForUsageActivity
import coop.nisc.android.core.ui.activity.SelectDocumentTypeActivity
import coop.nisc.android.core.ui.activity.SettingsActivity
import coop.nisc.android.core.ui.activity.TelecomUsageActivity
import coop.nisc.android.core.ui.adapter.ExpandableListAdapter
import coop.nisc.android.core.util.ActivityHelper
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilAuth
import coop.nisc.android.core.util.UtilBidgely
import coop.nisc.android.core.util.UtilCollection
import coop.nisc.android.core.util.UtilNavigationDrawer
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.util.UtilVersion
import coop.nisc.android.core.viewmodel.MemberNavigationDrawerViewModel
import coop.nisc.android.core.viewmodel.NavDrawerUiState
import java.math.BigDecimal
import kotlinx.coroutines.launch
import zendesk.chat.Chat
import zendesk.chat.ChatConfiguration
import zendesk.chat.ChatEngine
import zendesk.chat.VisitorInfo
import zendesk.messaging.MessagingActivity

/**
 * Holds the member's utility accounts, miscellaneous-receivable customers, payment extensions and
 * optional meter summaries for the menu rules and launch extras below. activity must be both a
 * ComponentActivity and a BaseActivity, or the casts in this class throw ClassCastException.
 */
class MemberNavigationDrawer(
    val activity: Activity,
    val accounts: ArrayList<Account>,
    val customers: List<Customer>,
    val paymentExtensions: List<PaymentExtension>,
    val summaries: ArrayList<ConsumerReadMeterSummary>?,
    val configurationManager: ConfigurationManager,
    val activityHelper: ActivityHelper,
    val preferenceManager: PreferenceManager,
) : NavigationDrawer(activity) {
    // region Constants
    private val MINIMUM_SMARTHUB_VERSION_FOR_PAYMENT_EXTENSIONS = "8.0.5"

    // endregion
    // region Private Members
    private var navDrawerOptionsData: NavDrawerOptionsData

    /**
     * The viewModels() delegate is lazy and scoped to the activity, so the drawer shares the
     * activity's view-model instance. The ComponentActivity cast is only evaluated on first
     * access, which happens inside the observer coroutine.
     */
    private val viewModel: MemberNavigationDrawerViewModel by (activity as ComponentActivity).viewModels()
    /**
     * These fields are initialised in declaration order during construction, after the superclass
     * constructor and before the init block, so every method below can read them.
     */
    private val coopConfiguration: CoopConfiguration = configurationManager.coopConfiguration
    private val coopDetail: CoopDetail = configurationManager.coopDetail
    private val coopSettings: CoopSettings = coopConfiguration.settings
    private val roundUpSettings: RoundUpSettings? = coopSettings.mobileRoundupSettings
    private val gadgets: ArrayList<HomeGadgetInfo> = coopConfiguration.gadgets
    /**
     * Null when no contact-us options are stored. getSubMenuOptions then drops the report, track
     * and location children, and trackIssue passes the null on.
     */
    private val coopContactUsOptions: CoopContactUsOptions? = ContactUsPreferences.getCoopContactUsOptions(
        activity.applicationContext,
        preferenceManager
    )
    /**
     * Chat is offered only when chatProvider equals "ZENDESK" exactly and chatKey is non-blank.
     * The same two checks gate both initZendesk and the chat child.
     */
    private val chatProvider: String? = coopSettings.chatType
    private val chatKey: String? = coopSettings.chatSiteId
    /**
     * May be null. executeBillingSubtask returns early on a null label, so a null title never
     * matches a child.
     */
    private val budgetBillingText: String? = coopSettings.budgetBillingScreenTitle
    /**
     * True only with at least one meter summary, the coop setting on and the
     * consumerReadMeterAccess permission. For example, a null summaries list removes Enter Meter
     * Readings whatever the other two say.
     */
    private val enterReadingsEnabled: Boolean =
        !UtilCollection.isNullOrEmpty(summaries) && coopSettings.enterMeterReadingsEnabled &&
            configurationManager.hasPermission("consumerReadMeterAccess")
    /**
     * The documents group needs the vault-screen flag plus at least one of customer or company
     * documents.
     */
    private val showDocuments: Boolean =
        coopSettings.showDocumentVaultImagesScreen &&
            (coopSettings.showCustomerDocuments || coopSettings.showCompanyDocuments)
    /**
     * Reads the stored wifiManageableDevices flag, which defaults to false when never written, and
     * requires the coop's WiFi switch as well.
     */
    private var showSmarthubWifi: Boolean =
        coopDetail.smarthubWifiEnabled &&
            preferenceManager.providerPreferences.getBoolean("wifiManageableDevices", false)
    private var showTrackIssue: Boolean = false
    /**
     * This is a blank check, so a label of only spaces falls back to LIVE_CHAT.
     * executeContactUsTask matches the tapped child against this exact text.
     */
    private val chatButtonText: String =
        if (!coopSettings.chatButtonText.isNullOrBlank()) {
            coopSettings.chatButtonText
        } else {
            UtilNavigationDrawer.LIVE_CHAT
        }
    /**
     * Falls back to ROUND_UP when there are no round-up settings or the program name is empty. A
     * billing child is routed to roundUp only when its label equals this text exactly.
     */
    private val roundUpText: String? =
        if (roundUpSettings != null && !UtilString.isNullOrEmpty(roundUpSettings.programName)) {
            roundUpSettings.programName
        } else {
            UtilNavigationDrawer.ROUND_UP
        }
    /**
     * Serves as the id and iconName of the programs group and as the key the child-click dispatch
     * matches. Header and routing therefore always read the same value.
     */
    private val programsText: String =
        coopSettings.programManagementScreenTitle.ifBlank {
            this.activity.getString(R.string.program_management_nav_drawer_default_title)
        }
    /**
     * Only a null or empty label falls back. A whitespace-only outage label is kept as is and
     * shown as the child, unlike the chat text above.
     */
    private val reportAnIssueText: String =
        if (coopSettings.outageButtonLabel.isNullOrEmpty()) {
            UtilNavigationDrawer.REPORT_AN_ISSUE
        } else {
            coopSettings.outageButtonLabel
        }
    /**
     * Also becomes the iconName of the documents group, which onGroupClick compares against to
     * launch documents.
     */
    private val documentsText: String =
        if (!UtilString.isNullOrEmpty(coopSettings.documentVaultImagesScreenTitle)) {
            coopSettings.documentVaultImagesScreenTitle
        } else {
            UtilNavigationDrawer.DOCUMENTS
        }
    // endregion

    // region Initialization
    init {
        // Assigned before the observer starts because bindState reads and copies it. All fields
        // declared above are already initialised at this point.
        navDrawerOptionsData = NavDrawerOptionsData()
        setupViewModelObserver()

        // The chat SDK is initialised once per drawer, during construction, before any tap can
        // reach launchZendesk.
        initZendesk()
    }
    // endregion

    // region Public methods
    fun addNavigationDataToDrawer() {
        // A new adapter is built over the same header list and child map on every rebuild. The
        // listeners resolve positions against those same collections, so group and child positions
        // line up with what is shown.
        mMenuAdapter =
            ExpandableListAdapter(activity, navDrawerDataHeader, navDrawerDataChildren, expandableList, coopDetail)

        expandableList.setAdapter(mMenuAdapter)

        expandableList.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(
                parent: ExpandableListView?,
                v: View?,
                groupPosition: Int,
                childPosition: Int,
                id: Long
            ): Boolean {
                // Every child tap first calls goHome, except from the My Services web view, and
                // only then launches the chosen screen.
                if (activity !is MyServicesWebViewActivity) {
                    goHome()
                }

                // groupPosition indexes navDrawerDataHeader directly. The children are looked up
                // with the header object itself as the map key.
                val headerInfo = navDrawerDataHeader[groupPosition]
                val childInfo = navDrawerDataChildren[headerInfo]
                var selectedChild: String? = null

                // A header without a child entry leaves selectedChild null. The billing and
                // contact handlers return on null, while the programs handler finds no group and
                // shows the error dialog.
                if (childInfo != null) {
                    selectedChild = childInfo[childPosition]
                }

                val iconName = headerInfo.iconName

                // Branches compare iconName with the billing and contact-us gadgets' localized
                // titles and with programsText. A group matching none of them ignores the child
                // tap.
                when (iconName) {
                    activity.getString(HomeGadgets.BILLING_GADGET.titleResId) -> executeBillingSubtask(selectedChild)
                    activity.getString(HomeGadgets.CONTACT_US_GADGET.titleResId) -> executeContactUsTask(selectedChild)
                    programsText -> executeProgramGroupTask(selectedChild)
                }

                // Returning false reports the child click to ExpandableListView as not consumed.
                return false
            }
        })

        expandableList.setOnGroupClickListener(object : ExpandableListView.OnGroupClickListener {
            override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
                // Branches are tried in order and the first match wins. documentsText comes from
                // coop settings, so if it equals a built-in name listed earlier, that earlier
                // branch takes the tap.
                val headerInfo = navDrawerDataHeader[groupPosition]

                when {
                    // Home is the only group that always navigates and closes the drawer here.
                    // Contact Us closes it only when it has no children.
                    headerInfo.iconName == UtilNavigationDrawer.HOME -> {
                        goHome()
                        closeDrawer()
                    }
                    headerInfo.iconName == UtilNavigationDrawer.SETTINGS -> launchSettings()
                    headerInfo.iconName == UtilNavigationDrawer.USAGE -> usageOverview()
                    headerInfo.iconName == UtilNavigationDrawer.MY_SERVICES -> launchMyServices()
                    headerInfo.iconName == documentsText -> launchDocuments()
                    headerInfo.iconName == UtilNavigationDrawer.CONTACT_US -> {
                        // When Contact Us has children, the tap just expands it through the
                        // default handling. Only a childless Contact Us opens the contact-us home
                        // screen.
                        if (expandableList.expandableListAdapter.getChildrenCount(groupPosition) == 0) {
                            contactUsHome()
                            closeDrawer()
                        }
                    }
                    headerInfo.iconName == UtilNavigationDrawer.SMARTHUB_WIFI -> manageDevices()
                }

                // Returning false lets ExpandableListView run its default expand or collapse,
                // which is how groups with children open.
                return false
            }
        })
    }

    fun setupViewModelObserver() {
        // Requires activity to be a BaseActivity; the cast throws ClassCastException otherwise.
        val baseActivity = activity as BaseActivity

        baseActivity.lifecycleScope.launch {
            // repeatOnLifecycle waits for STARTED, cancels collection when the activity drops
            // below STARTED and starts a new collection when it returns. State is therefore bound
            // only while the activity is started.
            baseActivity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    bindState(state)
                }
            }
        }
    }

    // region View binding
    fun bindState(state: NavDrawerUiState) {
        // The order matters: the error step clears program groups, the data step restores them if
        // the same state carries some, and the loading step rebuilds with the result. For example,
        // a state with a ProgramManagementLoadingException, two groups and loading false ends with
        // both groups shown.
        bindErrorState(state.error)
        bindNavDrawerDataState(state)
        bindLoadingState(state.loading)
    }

    fun bindErrorState(error: Exception?) {
        // Only a program-management load failure is acted on; any other error leaves the menu data
        // unchanged.
        if (error is ProgramManagementLoadingException) {
            navDrawerOptionsData = navDrawerOptionsData.copy(programManagementFormGroups = emptyList())
        }
    }

    fun bindNavDrawerDataState(state: NavDrawerUiState) {
        // An empty list is ignored, so groups from an earlier emission stay until an error clears
        // them.
        if (state.programManagementGroups.isNotEmpty()) {
            navDrawerOptionsData = navDrawerOptionsData.copy(programManagementFormGroups = state.programManagementGroups)
        }
    }

    fun bindLoadingState(loading: Boolean) {
        // While loading, a progress view is shown. Every emission with loading false rebuilds the
        // whole menu, even when nothing changed.
        if (loading) {
            loadingView.showProgressView()
        } else {
            bindNavDrawerData()
            loadingView.showContentView()
        }
    }

    /**
     * Clears both collections, then appends groups in a fixed order: Home, Bill & Pay, Usage, My
     * Services, Programs, Documents, SmartHub WiFi, Contact Us, Settings. Only Home, Bill & Pay,
     * Contact Us and Settings are unconditional. Only Bill & Pay, Programs and Contact Us get
     * child lists. It ends by installing a fresh adapter and listeners.
     */
    fun bindNavDrawerData() {
        navDrawerDataHeader.clear()
        navDrawerDataChildren.clear()

        var navigationDrawerGroupModel = NavigationDrawerGroupModel().apply {
            id = HomeGadgets.HOME_GADGET.gadgetName
            iconName = UtilNavigationDrawer.HOME
            iconImg = HomeGadgets.HOME_GADGET.iconResId
        }
        navDrawerDataHeader.add(navigationDrawerGroupModel)

        navigationDrawerGroupModel = NavigationDrawerGroupModel().apply {
            id = HomeGadgets.BILLING_GADGET.gadgetName
            iconName = UtilNavigationDrawer.BILL_AND_PAY
            iconImg = HomeGadgets.BILLING_GADGET.iconResId
            // Billing always gets the expand arrow, even if filtering leaves it with no children.
            disclosureIndicator = R.drawable.ic_arrow_down_show_more
        }
        navDrawerDataHeader.add(navigationDrawerGroupModel)
        // The same group instance is both appended to the header list and used as the map key,
        // which the click lookup relies on.
        navDrawerDataChildren[navigationDrawerGroupModel] = getSubMenuOptions(navigationDrawerGroupModel)

        var usageAnalysisEnabled = true
        // Usage is turned off if any gadget with the usage-analysis name is disabled. The loop
        // keeps scanning, so one disabled entry wins over enabled duplicates, and having no such
        // gadget leaves Usage on.
        for (gadget in gadgets) {
            if (gadget.name == HomeGadgets.USAGE_ANALYSIS_GADGET.gadgetName && !gadget.isEnabled) {
                usageAnalysisEnabled = false
            }
        }

        val showUsageExplorer = coopSettings.showUsageExplorer
        val hasCisAvailableSystem = coopConfiguration.availableSystems.contains("CIS")
        val hasOnlyBroadbandService = UtilAccount.broadbandOnly(accounts, coopConfiguration.settings.serviceToIndustryMap)
        val bidgelyEnabled = UtilBidgely.findFirstBidgelyEligibleAccount(
            UtilBidgely.retrieveBidgelyInfo(preferenceManager)
        ) != null
        // Usage is shown when usage analysis is on, the coop is not CIS with broadband-only
        // accounts, and either the usage explorer is enabled or a Bidgely-eligible account exists.
        // For example, CIS available with every account broadband-only hides Usage regardless of
        // the explorer flag.
        if (
            usageAnalysisEnabled &&
            (!hasCisAvailableSystem || !hasOnlyBroadbandService) &&
            (showUsageExplorer || (!showUsageExplorer && bidgelyEnabled))
        ) {
            navigationDrawerGroupModel = NavigationDrawerGroupModel().apply {
                id = HomeGadgets.USAGE_ANALYSIS_GADGET.gadgetName
                iconName = UtilNavigationDrawer.USAGE
                iconImg = HomeGadgets.USAGE_ANALYSIS_GADGET.iconResId
            }
            navDrawerDataHeader.add(navigationDrawerGroupModel)
        }

        // My Services is hidden whenever provider preferences report admin mode.
        if (coopSettings.enableMyServicesMobile &&
            !UtilAuth.isAdminMode(preferenceManager.providerPreferences)
        ) {
            navigationDrawerGroupModel = NavigationDrawerGroupModel().apply {
                id = UtilNavigationDrawer.MY_SERVICES
                iconName = UtilNavigationDrawer.MY_SERVICES
                iconImg = R.drawable.my_services
            }
            navDrawerDataHeader.add(navigationDrawerGroupModel)
        }

        // Program Management
        if (coopSettings.programManagementScreenEnabled) {
            // Programs appear only after at least one group has been stored from the view model.
            // Children are the group names in list order, and executeProgramGroupTask finds a
            // group by name, so with duplicate names the first one is opened.
            val programGroups = navDrawerOptionsData.programManagementFormGroups

            if (programGroups != null && programGroups.isNotEmpty()) {
                navigationDrawerGroupModel = NavigationDrawerGroupModel().apply {
                    id = programsText
                    iconName = programsText
                    iconImg = R.drawable.program_management
                    disclosureIndicator = R.drawable.ic_arrow_down_show_more
                }
                navDrawerDataHeader.add(navigationDrawerGroupModel)
                navDrawerDataChildren[navigationDrawerGroupModel] = programGroups.map { it.name }
            }
        }

        if (showDocuments) {
            navigationDrawerGroupModel = NavigationDrawerGroupModel().apply {
                id = HomeGadgets.DOCUMENTS.gadgetName
                iconName = documentsText
                iconImg = HomeGadgets.DOCUMENTS.iconResId
            }
            navDrawerDataHeader.add(navigationDrawerGroupModel)
        }

        if (showSmarthubWifi) {
            navigationDrawerGroupModel = NavigationDrawerGroupModel().apply {
                id = HomeGadgets.MANAGE_DEVICES.gadgetName
                iconName = UtilNavigationDrawer.SMARTHUB_WIFI
                iconImg = HomeGadgets.MANAGE_DEVICES.iconResId
            }
            navDrawerDataHeader.add(navigationDrawerGroupModel)
        }

        navigationDrawerGroupModel = NavigationDrawerGroupModel().apply {
            id = HomeGadgets.CONTACT_US_GADGET.gadgetName
            iconName = UtilNavigationDrawer.CONTACT_US
            iconImg = HomeGadgets.CONTACT_US_GADGET.iconResId
        }
        navDrawerDataHeader.add(navigationDrawerGroupModel)
        // getSubMenuOptions may set the expand arrow on this group as a side effect, so it
        // receives the same instance that is stored here.
        navDrawerDataChildren[navigationDrawerGroupModel] = getSubMenuOptions(navigationDrawerGroupModel)

        navigationDrawerGroupModel = NavigationDrawerGroupModel().apply {
            id = HomeGadgets.SETTINGS_GADGET.gadgetName
            iconName = UtilNavigationDrawer.SETTINGS
            iconImg = HomeGadgets.SETTINGS_GADGET.iconResId
        }
        // Settings is always last, because every branch above only appends.
        navDrawerDataHeader.add(navigationDrawerGroupModel)

        addNavigationDataToDrawer()
    }

    /**
     * Starts from the full option list for the billing or contact-us group and removes entries
     * ruled out by settings, permissions, accounts or invoices; any other id gets an empty list.
     * Removing a label that is already gone does nothing, so the rules can overlap safely in
     * effect.
     */
    private fun getSubMenuOptions(group: NavigationDrawerGroupModel): MutableList<String> {
        val id = group.id

        return when {
            id == HomeGadgets.BILLING_GADGET.gadgetName -> {
                val billPayOptions = UtilNavigationDrawer.getBillPayOptions(coopSettings, accounts)

                // Auto Pay stays only when recurring payments are shown and card or check
                // recurring sign-up is allowed. The empty branch leaves the list as is.
                if ((coopSettings.payBillSignUpRecurringCC || coopSettings.payBillSignUpRecurringCheck) &&
                    coopSettings.showRecurringPayments
                ) {
                } else {
                    billPayOptions.remove(UtilNavigationDrawer.AUTO_PAY)
                }

                val prepaidAccounts = UtilAccount.getPrepaidAccounts(accounts)
                // Counts are compared, so a prepaid count equal to the account count, including
                // zero of zero, is treated as all prepaid and loses Auto Pay and Pay Partial.
                val allPrepaidAccounts = prepaidAccounts.size == accounts.size

                if (allPrepaidAccounts) {
                    billPayOptions.remove(UtilNavigationDrawer.AUTO_PAY)
                    billPayOptions.remove(UtilNavigationDrawer.PAY_PARTIAL)
                }

                val invoices = UtilAccount.getInvoices(customers, true)

                // Pay Partial also needs more than one utility account or at least one invoice
                // returned by getInvoices.
                if (accounts.size == 1 && invoices.size < 1) {
                    billPayOptions.remove(UtilNavigationDrawer.PAY_PARTIAL)
                }

                // Payment Extension
                if (!(
                        configurationManager.hasPermission("paymentExtensionsAccess") &&
                            UtilVersion.isAtLeast(
                                MINIMUM_SMARTHUB_VERSION_FOR_PAYMENT_EXTENSIONS,
                                "CONSUMER",
                                coopConfiguration
                            ) &&
                            coopSettings.showPaymentExtensions && (
                            (paymentExtensions.size > 0) || coopSettings.allowPaymentExtensions
                            )
                        )
                ) {
                    // The entry is removed unless all hold: the paymentExtensionsAccess
                    // permission, a CONSUMER version of at least 8.0.5, the show flag, and either
                    // existing extensions or allowPaymentExtensions. For example, with zero
                    // extensions and allowPaymentExtensions false, it goes.
                    billPayOptions.remove(UtilNavigationDrawer.PAYMENT_EXTENSIONS)
                }

                // Prepaid History
                if (!coopSettings.showPrepaidAccounts || prepaidAccounts.isEmpty()) {
                    // Removed when prepaid accounts are hidden or there are none.
                    billPayOptions.remove(UtilNavigationDrawer.PREPAID_HISTORY)
                }

                // Meter Reading
                if (!enterReadingsEnabled) {
                    billPayOptions.remove(UtilNavigationDrawer.ENTER_METER_READINGS)
                }

                // Cannot make payment, so turn off payment related visibility
                val activeAccounts = UtilAccount.getActiveAccounts(accounts)
                val totalDueForInvoices = UtilAccount.getTotalDueForInvoices(customers)

                // compareTo ignores BigDecimal scale, so a total of 0.00 counts as zero. With no
                // active accounts and nothing due on invoices, all four payment entries are
                // removed.
                if (activeAccounts.isEmpty() && totalDueForInvoices.compareTo(BigDecimal.ZERO) == 0) {
                    billPayOptions.remove(UtilNavigationDrawer.AUTO_PAY)
                    billPayOptions.remove(UtilNavigationDrawer.PAY_PARTIAL)
                    billPayOptions.remove(UtilNavigationDrawer.PAYMENT_EXTENSIONS)
                    billPayOptions.remove(UtilNavigationDrawer.MAKE_A_PAYMENT)
                }

                // Pay By Cash, Payment History and Bill History each depend only on their own
                // settings flag.
                if (!coopSettings.showPayByCashScreen) {
                    billPayOptions.remove(UtilNavigationDrawer.PAY_BY_CASH)
                }

                if (!coopSettings.showPaymentHistory) {
                    billPayOptions.remove(UtilNavigationDrawer.PAYMENT_HISTORY)
                }
                if (!coopSettings.showBillingHistory) {
                    billPayOptions.remove(UtilNavigationDrawer.BILL_HISTORY)
                }

                billPayOptions
            }

            id == HomeGadgets.CONTACT_US_GADGET.gadgetName -> {
                // The list is built around the coop's report label, so the report entry is removed
                // using that same text.
                val contactUsOptions = UtilNavigationDrawer.getContactUsOptions(reportAnIssueText)

                if (coopContactUsOptions == null) {
                    // With no stored options, the report, track and location entries are all
                    // removed, and the expand arrow is not set in this branch.
                    contactUsOptions.remove(reportAnIssueText)
                    contactUsOptions.remove(UtilNavigationDrawer.TRACK_ISSUE_STATUS)
                    contactUsOptions.remove(UtilNavigationDrawer.LOCATION)
                } else {
                    // Each entry stays if any one of its three related screens is enabled. For
                    // example, showGeneralInquiry alone keeps the report entry.
                    if (!coopContactUsOptions.showReportOutage &&
                        !coopContactUsOptions.showReportCommunicationsIssue &&
                        !coopContactUsOptions.showGeneralInquiry
                    ) {
                        contactUsOptions.remove(reportAnIssueText)
                    }

                    if (!coopContactUsOptions.showTrackOutage &&
                        !coopContactUsOptions.showTrackCommunicationsIssue &&
                        !coopContactUsOptions.showServiceRequests
                    ) {
                        contactUsOptions.remove(UtilNavigationDrawer.TRACK_ISSUE_STATUS)
                    }

                    if (!coopContactUsOptions.showLocations) {
                        contactUsOptions.remove(UtilNavigationDrawer.LOCATION)
                    }

                    // The arrow is set only when options exist and at least one entry is left.
                    // This runs before chat is appended, so a chat label alone does not set it.
                    if (!UtilCollection.isNullOrEmpty(contactUsOptions)) {
                        group.disclosureIndicator = R.drawable.ic_arrow_down_show_more
                    }
                }

                // The chat label is appended last, so it sits at the end of the list; it is the
                // text executeContactUsTask matches to call liveChat.
                if (chatProvider == "ZENDESK") {
                    if (!chatButtonText.isNullOrBlank()) {
                        if (!chatKey.isNullOrBlank()) {
                            contactUsOptions.add(chatButtonText)
                        }
                    }
                }

                contactUsOptions
            }

            else ->
                mutableListOf()
        }
    }
    // endregion

    // region Click Actions
    private fun goHome() {
        activityHelper.goHome()
    }

    /**
     * Sets the visitor's name and email on the chat profile, opens the messaging screen on the
     * chat engine with the pre-chat form off, then records a contactUs/Zendesk page view. It
     * relies on initZendesk having initialised Chat.INSTANCE.
     */
    private fun launchZendesk() {
        // Visitor name comes from the first account; with no accounts no name is supplied.
        val fullName = accounts.firstOrNull()?.detail?.custName
        val email = preferenceManager.providerPreferences.registeredEmail

        // When providers() is null, no visitor info is set, but the messaging screen still opens.
        val profileProvider = Chat.INSTANCE.providers()?.profileProvider()

        val visitorInfo = VisitorInfo.builder()
            .withName(fullName)
            .withEmail(email)
            .build()

        profileProvider?.setVisitorInfo(visitorInfo, null)

        val engine = ChatEngine.engine()

        val config = ChatConfiguration.builder()
            .withPreChatFormEnabled(false)
            .build()

        MessagingActivity.builder()
            .withEngines(engine)
            .show(activity, config)

        // AnalyticsModel is fetched from the Toothpick injector on each launch rather than held as
        // a field.
        val analytics = SmartHubToothpick.injector.getInstance(AnalyticsModel::class.java)
        analytics.trackPageView(UtilAnalytics.buildPageView("contactUs", "Zendesk"), "undefined")
    }

    /**
     * Labels are compared in order and the first equal branch runs. Null returns at once, so a
     * null budgetBillingText never matches. A label matching nothing is ignored.
     */
    private fun executeBillingSubtask(value: String?) {
        when {
            value == null -> return
            value == UtilNavigationDrawer.MAKE_A_PAYMENT -> makeAPayment()
            value == UtilNavigationDrawer.PAY_BY_CASH -> payByCash()
            value == UtilNavigationDrawer.PAY_PARTIAL -> payPartialAmount()
            value == UtilNavigationDrawer.BILL_HISTORY -> billHistory()
            value == UtilNavigationDrawer.PAYMENT_HISTORY -> paymentHistory()
            value == UtilNavigationDrawer.PREPAID_HISTORY -> prepaidHistory()
            value == UtilNavigationDrawer.AUTO_PAY -> autoPay()
            value == UtilNavigationDrawer.PAYMENT_EXTENSIONS -> paymentExtensions()
            value == UtilNavigationDrawer.ENTER_METER_READINGS -> enterMeterReadings()
            value == roundUpText -> roundUp()
            value == budgetBillingText -> budgetBilling()
        }
    }

    /**
     * The coop-supplied report and chat labels are compared after LOCATION, so a coop label equal
     * to LOCATION would open the map.
     */
    private fun executeContactUsTask(value: String?) {
        when {
            value == null -> return
            value == UtilNavigationDrawer.LOCATION -> showMap()
            value == reportAnIssueText -> reportIssue()
            value == UtilNavigationDrawer.TRACK_ISSUE_STATUS -> trackIssue()
            value == chatButtonText -> liveChat()
        }
    }

    /**
     * Looks up the tapped name among the stored program groups. A missing name, including a null
     * child, makes check throw IllegalStateException, which is logged and shown as the generic
     * error dialog.
     */
    private fun executeProgramGroupTask(value: String?) {
        try {
            val intent = Intent(activity, ProgramFormActivity::class.java)
            val group = navDrawerOptionsData.programManagementFormGroups.find { it.name == value }

            check(group != null) { "Program form group named $value could not be found." }

            // The whole group object travels as the programGroup extra, so its type must be one
            // Intent.putExtra accepts, such as Parcelable or Serializable.
            intent.putExtra("programGroup", group)

            activity.startActivity(intent)
        } catch (e: IllegalStateException) {
            Logger.e(MemberNavigationDrawer::class.java, e.message, e)

            (activity as BaseActivity).showGenericErrorDialog(activity.getString(R.string.generic_dialog_msg_error))
        }
    }

    private fun makeAPayment() {
        val intent = Intent(activity, MakeAPaymentHomeActivity::class.java)
        // Make a Payment, Pay Partial and Auto Pay all use request code 100, so the host
        // activity's result handling sees them under the same code.
        activity.startActivityForResult(intent, 100)
    }

    private fun payByCash() {
        val intent = Intent(activity, PayByCashActivity::class.java)

        // FLAG_ACTIVITY_CLEAR_TOP brings an existing PayByCashActivity in the task forward and
        // finishes the activities above it.
        intent.putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accounts))
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        activity.startActivity(intent)
    }

    private fun payPartialAmount() {
        val intent = Intent(activity, SelectAccountForBillPayActivity::class.java)
            .putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accounts))
        activity.startActivityForResult(intent, 100)
    }

    private fun billHistory() {
        // There are three routes. Exactly one utility account with no receivable accounts opens
        // that account's history directly. A single receivable account with no utility accounts
        // opens invoice history for the first customer. Anything else goes to account selection,
        // for example one utility account plus one receivable account.
        if (accounts.size == 1 &&
            UtilAccount.getNumberOfAccounts(customers) == 0
        ) {
            activity.startActivity(
                Intent(activity, BillHistoryActivity::class.java)
                    .putExtra("coop.nisc.android.core.Account", accounts[0])
            )
        } else if (UtilAccount.onlyOneMiscellaneousReceivableAccount(customers) &&
            UtilCollection.isNullOrEmpty(accounts)
        ) {
            val miscellaneousReceivableAccountId = UtilAccount.firstAccount(customers)
            val miscellaneousReceivableCustomer = customers[0]
            val intent = Intent(activity, InvoiceBillHistoryActivity::class.java)
                .putExtra("coop.nisc.android.core.miscellaneousReceivableAccountId", miscellaneousReceivableAccountId)
                .putExtra("coop.nisc.android.core.miscellaneousReceivableCustomer", miscellaneousReceivableCustomer)

            activity.startActivity(intent)
        } else {
            val intent = Intent(activity, SelectAccountForBillHistoryActivity::class.java)
                .putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accounts))

            activity.startActivity(intent)
        }
    }

    private fun paymentHistory() {
        // Follows the same three routes as billHistory, using the payment-history screens.
        if (accounts.size == 1 &&
            UtilAccount.getNumberOfAccounts(customers) == 0
        ) {
            activity.startActivity(
                Intent(activity, PaymentHistoryActivity::class.java)
                    .putExtra("coop.nisc.android.core.Account", accounts[0])
            )
        } else if (UtilAccount.onlyOneMiscellaneousReceivableAccount(customers) &&
            UtilCollection.isNullOrEmpty(accounts)
        ) {
            val miscellaneousReceivableAccountId = UtilAccount.firstAccount(customers)
            val miscellaneousReceivableCustomer = customers[0]
            val intent = Intent(activity, InvoicePaymentHistoryActivity::class.java)
                .putExtra("coop.nisc.android.core.miscellaneousReceivableAccountId", miscellaneousReceivableAccountId)
                .putExtra("coop.nisc.android.core.miscellaneousReceivableCustomer", miscellaneousReceivableCustomer)

            activity.startActivity(intent)
        } else {
            val intent = Intent(activity, SelectAccountForPaymentHistoryActivity::class.java)
                .putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accounts))

            activity.startActivity(intent)
        }
    }

    private fun prepaidHistory() {
        val prepaidAccounts = UtilAccount.getPrepaidAccounts(accounts)
        var prepaidHistoryIntent: Intent

        // Exactly one prepaid account opens its history directly, along with whether to show
        // service-location info. A null, empty or multi-account result goes to a selector limited
        // to prepaid accounts.
        if (prepaidAccounts != null && prepaidAccounts.size == 1) {
            prepaidHistoryIntent = Intent(activity, PrepaidHistoryActivity::class.java)
            prepaidHistoryIntent.putExtra("coop.nisc.android.core.Account", prepaidAccounts[0])
            prepaidHistoryIntent.putExtra(
                "displayServiceLocationInfo",
                coopConfiguration.settings.displayServiceLocationInfo
            )
        } else {
            prepaidHistoryIntent = Intent(activity, SelectAccountForPrepaidHistoryActivity::class.java)
            prepaidHistoryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            prepaidHistoryIntent.putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(prepaidAccounts))
        }

        activity.startActivity(prepaidHistoryIntent)
    }

    private fun autoPay() {
        val intent = Intent(activity, SelectAccountForAutoPayActivity::class.java)
        intent.putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accounts))
        activity.startActivityForResult(intent, 100)
    }

    private fun paymentExtensions() {
        // Only active accounts are offered, deduplicated by getUniqueAccounts. All payment
        // extensions are passed as a parcelable list, and the result returns under request code
        // 121.
        val activeAccounts = UtilAccount.getActiveAccounts(accounts)
        val uniqueAccounts = UtilAccount.getUniqueAccounts(activeAccounts)
        val intent = Intent(activity, SelectAccountForPaymentExtensionActivity::class.java)
        intent.putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(uniqueAccounts))
        intent.putParcelableArrayListExtra(
            "coop.nisc.android.core.paymentExtensions",
            UtilCollection.toArrayList<PaymentExtension>(paymentExtensions)
        )
        activity.startActivityForResult(intent, 121)
    }

    private fun contactUsHome() {
        val intent = Intent(activity, ContactUsHomeActivity::class.java)
        activity.startActivityForResult(intent, 0)
    }

    private fun showMap() {
        val contactUsMapIntent = Intent(activity, MapLocationActivity::class.java)
        activity.startActivityForResult(contactUsMapIntent, 0)
    }

    private fun reportIssue() {
        val intent = Intent(activity, ContactUsActivity::class.java)

        // Tells the contact screen whether every account is inactive.
        intent.putExtra("allAccountsInactive", UtilAccount.allAccountsAreInactive(accounts))

        activity.startActivityForResult(intent, 0)
    }

    private fun trackIssue() {
        val intent = UtilNavigationDrawer.getIntentToLaunchForTrackIssue(coopContactUsOptions, activity)

        activity.startActivityForResult(intent, 0)
    }

    private fun liveChat() {
        if (!chatKey.isNullOrBlank()) {
            launchZendesk()
        }
    }

    private fun launchSettings() {
        val settingsIntent = Intent(activity, SettingsActivity::class.java)
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        activity.startActivityForResult(settingsIntent, 0)
    }

    private fun initZendesk() {
        // With any other provider or a blank key, the chat SDK stays uninitialised and no chat
        // child is added.
        if (chatProvider == "ZENDESK") {
            if (!chatKey.isNullOrBlank()) {
                Chat.INSTANCE.init(activity, chatKey)
            }
        }
    }

    private fun usageOverview() {
        // CIS takes precedence when both systems are available. With neither, the tap does
        // nothing.
        if (coopConfiguration.availableSystems.contains("CIS")) {
            val intent = Intent(activity, SelectAccountForUsageActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivityForResult(intent, 0)
        } else if (coopConfiguration.availableSystems.contains("SIS")) {
            val intent = Intent(activity, TelecomUsageActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivityForResult(intent, 0)
        }
    }

    private fun launchMyServices() {
        activity.startActivity(Intent(activity, MyServicesWebViewActivity::class.java))
    }

    private fun launchDocuments() {
        activity.startActivity(Intent(activity, SelectDocumentTypeActivity::class.java))
    }

    private fun enterMeterReadings() {
        // The child that leads here exists only when summaries is non-empty. The summaries travel
        // alongside an account map of all accounts, and the result returns under request code 137.
        val intent = Intent(activity, EnterMeterReadingActivity::class.java)

        intent.putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accounts))
            .putExtra("ConsumerReadMeterData", summaries)

        activity.startActivityForResult(intent, 137)
    }

    private fun roundUp() {
        // Does nothing when the coop has no round-up settings. Each allowed enrollment type is
        // converted by name with ClassCode.valueOf before it is passed on.
        roundUpSettings?.let { settings ->
            val classCodes = ArrayList<ClassCode>()

            for (classCode in settings.allowedEnrollmentAccountTypes) {
                classCodes.add(ClassCode.valueOf(classCode))
            }

            // The selector receives accounts from getActiveAccountsWithoutBalanceCheck, not from
            // the getActiveAccounts used for payment extensions.
            val activeAccountServiceMap =
                AccountServiceMap(
                    UtilAccount.getActiveAccountsWithoutBalanceCheck(accounts)
                )

            val intent = Intent(activity, SelectAccountForRoundUpActivity::class.java).apply {
                putExtra("coop.nisc.android.core.AccountServiceMap", activeAccountServiceMap)
                putExtra("roundUpSettings", settings)
                putExtra("roundUpEligibleClassCodes", classCodes)
            }

            activity.startActivity(intent)
        }
    }

    private fun budgetBilling() {
        // The budget-billing selector is opened without any account extras.
        val intent = Intent(activity, SelectAccountForBudgetBillingActivity::class.java)

        activity.startActivity(intent)
    }

    private fun manageDevices() {
        val manageDevicesIntent = Intent(activity, WIFICpeSelectActivity::class.java)
        // CLEAR_TOP brings an existing WIFICpeSelectActivity in the task forward and finishes the
        // activities above it, as launchSettings does for SettingsActivity.
        manageDevicesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        activity.startActivityForResult(manageDevicesIntent, 0)
    }
    // endregion
}

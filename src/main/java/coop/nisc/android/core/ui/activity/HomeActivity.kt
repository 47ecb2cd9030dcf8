/*
 * Builds the signed-in home from two separate loads. The bill-pay data supplies the accounts, and
 * the alert view model supplies the alerts. bindAccounts redraws one list from both each time
 * either one arrives. Once the accounts are known, loadUsage picks a service and asks the usage
 * view model for its figures, which bindUsage writes into the usage card. Pull to refresh repeats
 * the whole load with forceRefresh set. The vote and pay-bill buttons leave for their own screens.
 * The co-op's custom prompt is shown only when the activity is first created.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.HomeScreenLayoutBinding
import coop.nisc.android.core.databinding.HomeUsageLayoutBinding
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.notification.NiscAlert
import coop.nisc.android.core.pojo.CustomNotification.CustomPromptFrequency
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.usage.HomeScreenUsage
import coop.nisc.android.core.preference.SelectedAccountUsagePreferences
import coop.nisc.android.core.server.provider.UserDetailsProvider
import coop.nisc.android.core.server.provider.VoteNowProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.viewmodel.AlertViewModel
import coop.nisc.android.core.viewmodel.BaseActivityViewModel
import coop.nisc.android.core.viewmodel.CustomNotificationViewModel
import coop.nisc.android.core.viewmodel.HomeScreenUsageViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The signed-in home: the member's alerts and accounts and the usage card of the chosen service,
 * with the navigation drawer.
 */
class HomeActivity : BaseActivity() {

    private lateinit var binding: HomeScreenLayoutBinding
    private lateinit var usageBinding: HomeUsageLayoutBinding
    /**
     * Activity-scoped view models, so their loaded data outlives a rotation.
     */
    private val baseActivityViewModel: BaseActivityViewModel by viewModels()
    private val homeScreenUsageViewModel: HomeScreenUsageViewModel by viewModels()
    private val alertViewModel: AlertViewModel by viewModels()
    private val customNotificationViewModel: CustomNotificationViewModel by viewModels()
    /**
     * Shared by both loads: bindAccounts reads accounts and alerts together, so the list is
     * complete after whichever arrives second.
     */
    private var accounts: List<Account> = emptyList()
    private var alerts: List<NiscAlert> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setTitle(R.string.home_title)
        binding = HomeScreenLayoutBinding.inflate(layoutInflater)
        findViewById<FrameLayout>(R.id.home_content).addView(binding.root)
        // The usage card is attached straight into usageContainer.
        usageBinding = HomeUsageLayoutBinding.inflate(layoutInflater, binding.usageContainer, true)
        binding.swipeContainer.setOnRefreshListener { load(true) }
        binding.root.findViewById<View>(R.id.home_pay_bill_button).setOnClickListener {
            startActivity(Intent(this, BillPayDashboardActivity::class.java).putExtra("accessedFromHome", true))
        }
        binding.root.findViewById<View>(R.id.home_vote_button).apply {
            // Visible only when co-op settings exist and turn the vote button on.
            visibility = if (getCoopSettings()?.voteNowButtonEnabled == true) View.VISIBLE else View.GONE
            setOnClickListener { voteNow() }
        }
        // Both success and error switch the card from progress to content. An error only reveals
        // the empty-chart text, and a null result binds nothing.
        homeScreenUsageViewModel.liveHomeScreenUsage.observe(this, LoadableResourceObserver(
            { usage ->
                usageBinding.usageLoadingIndicator.showContentView()
                usage?.let { bindUsage(it) }
            },
            {
                usageBinding.usageLoadingIndicator.showContentView()
                usageBinding.chartEmpty.visibility = View.VISIBLE
            },
            { usageBinding.usageLoadingIndicator.showProgressView() }))
        // Alert errors and loading states are ignored, leaving the last alerts in place.
        alertViewModel.liveAlerts.observe(this, LoadableResourceObserver(
            { list ->
                alerts = list.orEmpty()
                bindAccounts()
            },
            {}, {}))
        // Loads on every creation, rotations included, while the custom prompt is shown only on a
        // fresh start.
        load(false)
        if (savedInstanceState == null) showCustomPrompt()
    }

    private fun load(forceRefresh: Boolean) {
        val email = preferenceManager.providerPreferences.registeredEmail ?: ""
        // Each success stores the accounts, redraws the list and then requests usage, which needs
        // the accounts to choose a service.
        baseActivityViewModel.getBillPayData(email, forceRefresh).observe(this, LoadableResourceObserver(
            { data ->
                binding.swipeContainer.isRefreshing = false
                accounts = data?.accountRetrievalResult?.accounts.orEmpty()
                bindAccounts()
                loadUsage(forceRefresh)
            },
            { error ->
                binding.swipeContainer.isRefreshing = false
                // Errors the base activity does not handle itself show a generic dialog with the
                // error's message.
                if (!maybeHandleException(error)) showGenericErrorDialog(error?.message)
            },
            {}))
        // Alerts are requested at the same time as the bill-pay data, not after it.
        alertViewModel.getAlerts()
    }

    private fun bindAccounts() {
        val container = binding.accountOverviewCont
        // Cleared first, so repeated calls replace the lines instead of adding to them.
        container.removeAllViews()
        // Alerts come first, one line each as "title: message", with null parts left blank.
        alerts.forEach { container.addView(line("${it.title.orEmpty()}: ${it.message.orEmpty()}")) }
        // The no-accounts line comes after any alerts.
        if (accounts.isEmpty()) container.addView(line(getString(R.string.home_text_no_accounts)))
        accounts.forEach { account ->
            container.addView(line(getString(R.string.home_text_account, account.summary.id.acctNbr.toString()) +
                " · ${account.summary.accountDescription} · ${account.summary.serviceDesc}\n" +
                "${account.detail.custName} · ${UtilCurrency.formatCurrency(account.summary.totalAmtDue)}"))
        }
    }

    /**
     * Plain text row used for every alert and account line, padded 8 pixels above and below.
     */
    private fun line(text: String) = TextView(this).apply {
        this.text = text
        setPadding(0, 8, 0, 8)
    }

    /** The service saved on SelectServiceForHomeScreenUsageActivity, else the first account's. */
    private fun loadUsage(forceRefresh: Boolean) {
        val savedAccount = SelectedAccountUsagePreferences.getAccountID(this, preferenceManager)
        // With no accounts at all, usage is never requested and the card keeps its current state.
        val account = accounts.firstOrNull { it.summary.id.acctNbr == savedAccount } ?: accounts.firstOrNull() ?: return
        // Example: if saved account 1234 is found, saved is true and the location and industry
        // come from preferences. If 1234 is gone, the first account is used with its primary
        // location and its service's industry.
        val saved = account.summary.id.acctNbr == savedAccount
        val serviceLocation = if (saved) SelectedAccountUsagePreferences.getServiceLocation(this, preferenceManager)
            else account.summary.primaryServiceLocation
        val industry = if (saved) SelectedAccountUsagePreferences.getIndustry(this, preferenceManager)
            else Industry.getIndustryByName(account.summary.service).toString()
        usageBinding.industry.text = Industry.getIndustryByName(industry).label
        // The settings icon carries the account and location in use now.
        usageBinding.graphSettingsIcon.setOnClickListener { selectService(account, serviceLocation) }
        homeScreenUsageViewModel.getHomeScreenUsage(forceRefresh, account.summary.id.acctNbr.toString(), serviceLocation, industry)
    }

    private fun bindUsage(usage: HomeScreenUsage) {
        val current = usage.current
        // The unit is the current period's first unit, or blank when it has none.
        val unit = current?.unitsOfMeasure?.firstOrNull().orEmpty()
        // The empty-chart text shows when the current period or its usage is missing.
        usageBinding.chartEmpty.visibility = if (current?.usage == null) View.VISIBLE else View.GONE
        // One line per period present among current, last month and last year, shown as
        // month/year, usage and unit; a null usage prints 0.
        usageBinding.billOverviewText.text = listOfNotNull(usage.current, usage.lastMonth, usage.lastYear)
            .joinToString("\n") { "${it.month}/${it.year}: ${it.usage ?: 0} $unit" }
    }

    private fun selectService(account: Account, serviceLocation: String) {
        // The location must be one of the account's service locations; otherwise nothing opens.
        val location = account.detail.servLocs.firstOrNull { it.serviceLocationId.serviceLocation == serviceLocation } ?: return
        // The industries offered are the distinct ones of all accounts whose primary location is
        // this one. For example, two accounts there with electric and water services give both.
        val industries = ArrayList(accounts.filter { it.summary.primaryServiceLocation == serviceLocation }
            .map { Industry.getIndustryByName(it.summary.service) }.distinct())
        startActivity(Intent(this, SelectServiceForHomeScreenUsageActivity::class.java)
            .putExtra("coop.nisc.android.core.Account", account)
            .putExtra("coop.nisc.android.core.ServiceLocation", location)
            .putExtra("industries", industries))
    }

    /** Vote now: the login's members, by the names their annual meeting registrations give, choose whose ballot opens. */
    private fun voteNow() {
        val email = preferenceManager.providerPreferences.registeredEmail ?: ""
        lifecycleScope.launch {
            val members = try {
                // Runs on IO: each member of the login gets its annual meeting registration,
                // mapped from member number to customer name. A repeated member number keeps the
                // last name.
                withContext(Dispatchers.IO) {
                    val voteNow = injector.getInstance(VoteNowProvider::class.java)
                    // Copied into a HashMap so it can travel in the intent as a serializable
                    // extra.
                    HashMap(injector.getInstance(UserDetailsProvider::class.java).getUserDetails(email).memberInformation
                        .map { voteNow.getMemberAnnualMeeting(it) }.associate { it.memberNumber to it.customerName })
                }
            } catch (e: DataProviderException) {
                // the vote screen tells that voting is not available
                HashMap<String, String>()
            }
            // The vote screen opens in every case, with an empty map after a data-provider
            // failure. Other exceptions are not caught here.
            startActivity(Intent(this@HomeActivity, VoteSelectMemberActivity::class.java).putExtra("voteNowMemberInformations", members))
        }
    }

    /** The co-op's own message, shown at each sign-in when it asks for that. */
    private fun showCustomPrompt() {
        // Nothing is shown when there are no settings, the prompt is disabled, or the frequency is
        // anything other than every login.
        val settings = getCoopSettings() ?: return
        if (!settings.enableCustomPrompt || settings.customPromptFrequency != CustomPromptFrequency.EVERY_LOGIN) return
        showMessage(settings.customPromptTitle, settings.mobileCustomPromptText, false)
        // Seen is reported as soon as the message is shown, not when it is dismissed.
        customNotificationViewModel.postCustomPromptSeen(preferenceManager.providerPreferences.registeredEmail ?: "")
    }
}

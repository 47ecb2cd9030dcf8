/*
 * Lets the user pick an account's service location and then opens the matching usage screen. If
 * the usage fetch manager has not yet fetched the picked location, the selection is kept in fields
 * and saved across recreation while a prefetch runs. A later PrefetchCompletedEvent then picks the
 * flow back up. In both paths, meters are loaded from stored interval readings off the main
 * thread, and launchUsage chooses the destination from the meter count and Bidgely eligibility.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.squareup.otto.Subscribe
import coop.nisc.android.core.R
import coop.nisc.android.core.event.usage.PrefetchCompletedEvent
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.utility.UsageFetchManager
import coop.nisc.android.core.server.provider.DefaultDatabaseIntervalReadingProvider
import coop.nisc.android.core.ui.fragment.ServiceLocationSelectionFragment
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilBidgely
import coop.nisc.android.core.util.UtilCollection
import java.util.Arrays
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectAccountForUsageActivity : BaseSinglePaneActivity(R.string.account_title_default_account_selection), ServiceLocationSelectionFragment.AccountListContext {

    /**
     * Bundle keys for the pending-selection fields, so a selection waiting on a prefetch is
     * restored after the activity is recreated.
     */
    private val WAITING_ON_FETCH = "waitingOnFetch"
    private val SERVICE_LOCATION = "serviceLocation"
    private val SELECTED_ACCOUNT = "selectedAccount"
    private val ONLY_ACCOUNT = "onlyAccount"
    /**
     * True only between starting a prefetch in serviceLocationSelected and handling its
     * completion; fetchCompleted ignores events while this is false.
     */
    private var waitingOnFetch = false
    private var selectedAccount: Account? = null
    private var serviceLocation: ServiceLocation? = null
    private var isSingleAccount = false
    @Inject lateinit var usageFetchManager: UsageFetchManager
    @Inject lateinit var intervalReadingProvider: DefaultDatabaseIntervalReadingProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page view is tracked only on first creation, not when the activity is restored from
        // saved state.
        if (savedInstanceState == null) {
            trackPage()
        }

        if (savedInstanceState != null) {
            waitingOnFetch = savedInstanceState.getBoolean(WAITING_ON_FETCH)
            serviceLocation = savedInstanceState.getParcelable(SERVICE_LOCATION) as ServiceLocation?
            selectedAccount = savedInstanceState.getParcelable(SELECTED_ACCOUNT) as Account?
            isSingleAccount = savedInstanceState.getBoolean(ONLY_ACCOUNT)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(WAITING_ON_FETCH, waitingOnFetch)
        outState.putParcelable(SERVICE_LOCATION, serviceLocation)
        outState.putParcelable(SELECTED_ACCOUNT, selectedAccount)
        outState.putBoolean(ONLY_ACCOUNT, isSingleAccount)
    }

    override fun onCreatePane(): Fragment = ServiceLocationSelectionFragment.createInstance(false, false, coopSettings, true, true)

    /**
     * An already-fetched location launches at once; otherwise the selection is stored and the flow
     * waits for PrefetchCompletedEvent.
     */
    override fun serviceLocationSelected(selectedAccount: Account, serviceLocation: ServiceLocation, isSingleAccount: Boolean) {
        val hasBeenFetched = usageFetchManager.hasLocationAlreadyBeenFetched(serviceLocation)
        if (!hasBeenFetched) {
            waitingOnFetch = true
            this.selectedAccount = selectedAccount
            this.serviceLocation = serviceLocation
            this.isSingleAccount = isSingleAccount
            showLoading()
            usageFetchManager.startUsageFetchForLocation(false, serviceLocation)
            // A location with time-of-use meters also prefetches its time-of-use readings.
            if (serviceLocation.meters.orEmpty().any { it.isTou }) {
                usageFetchManager.startTouUsageFetch(listOf(serviceLocation), false)
            }
        } else {
            getMetersAndLaunchUsage(serviceLocation, selectedAccount, isSingleAccount);
        }
    }

    /**
     * Delivered through an Otto subscription; any PrefetchCompletedEvent that arrives while a
     * selection is pending resumes it, and both the account and the location must still be set.
     */
    @Subscribe
    fun fetchCompleted(event: PrefetchCompletedEvent) {
        val account = selectedAccount
        if(!waitingOnFetch || account == null) return

        val location = serviceLocation ?: return
        getMetersAndLaunchUsage(location, account, isSingleAccount)
        // Clearing right after the call is fine, because location, account and flag were already
        // passed as arguments into the coroutine.
        clearWaitingStateValues()
    }

    private fun getMetersAndLaunchUsage(location: ServiceLocation, account: Account, isSingle: Boolean) {
        // The coroutine runs in the activity's lifecycle scope, so it is cancelled if the activity
        // is destroyed; the meter load moves to IO, and launching returns to Main.
        lifecycleScope.launch {
            val meters = getMetersFromReadings(location)
            withContext(Dispatchers.Main) {
                launchUsage(meters, account, location, isSingle)
            }
        }
    }

    /**
     * With meters, Bidgely-supported sets go to meter selection when there is more than one meter,
     * to the option screen when there is exactly one, and to usage home otherwise. For example,
     * two electric meters with mobile usage options on go to UsageMeterSelectActivity, while two
     * water meters go to UsageHomeActivity. With no meters, a Bidgely-eligible account still
     * reaches the option screen; any other account gets the no-meters message.
     */
    private fun launchUsage(meters: ArrayList<Meter>?, account: Account, serviceLocation: ServiceLocation, isSingleAccount: Boolean) {
        val intent: Intent
        if (!UtilCollection.isNullOrEmpty(meters)) {
            if (isBidgelySupported(meters!!) && meters.size > 1) {
                intent = Intent(this, UsageMeterSelectActivity::class.java)
            } else if(isBidgelySupported(meters!!) && meters.size == 1) {
                intent = Intent(this, SelectOptionForUsageActivity::class.java)
            } else {
                intent = Intent(this, UsageHomeActivity::class.java)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("coop.nisc.android.core.Account", account)
            intent.putExtra("coop.nisc.android.core.ServiceLocation", serviceLocation)
            intent.putExtra("coop.nisc.android.core.meters", meters)
            startActivity(intent)
            // This screen is finished after launching only in the single-account case; otherwise
            // it stays underneath so another location can be picked.
            if (isSingleAccount) {
                finish()
            }
        } else if(isBidgelySupported(account)) {
            intent = Intent(this, SelectOptionForUsageActivity::class.java).apply {
                this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                this.putExtra("coop.nisc.android.core.Account", account)
                this.putExtra("coop.nisc.android.core.ServiceLocation", serviceLocation)
                this.putExtra("coop.nisc.android.core.meters", meters)
            }
            // Replaces this activity's own intent with the outgoing one, so later getIntent calls
            // here return these extras.
            setIntent(intent)
            startActivity(intent)
        }else {
            showMessage(null, getString(R.string.usage_dialog_msg_no_meters), isSingleAccount)
        }
    }

    override fun accountListDialogCanceled() { finish() }

    private fun clearWaitingStateValues() {
        waitingOnFetch = false
        selectedAccount = null
        serviceLocation = null
        isSingleAccount = false
    }

    /**
     * Falls back to electric only when coopSettings or its usage service list is null.
     */
    override fun getServiceTypeToDisplay(): List<String> = coopSettings?.servicesToDisplayForUsage ?: Arrays.asList(Account.SERVICE_TYPE_ELECTRIC)

    private suspend fun getMetersFromReadings(serviceLocation: ServiceLocation): ArrayList<Meter> {
        return withContext(Dispatchers.IO) {
            intervalReadingProvider.loadMetersFromReadings(serviceLocation, this@SelectAccountForUsageActivity)
        }
    }

    /**
     * True only if at least one meter is gas or electric and the coop's mobile Bidgely settings
     * exist and enable usage options; missing settings count as disabled.
     */
    private fun isBidgelySupported(meters: ArrayList<Meter>): Boolean {
        var hasEleOrGas: Boolean = false
        for (meter in meters) {
            if (Industry.GAS == meter.industry || Industry.ELECTRIC == meter.industry) {
                hasEleOrGas = true
                break
            }
        }

        val cc = coopConfiguration
        val enableForMobile: Boolean = cc.settings.mobileBidgelySettings?.shouldShowUsageOptions() ?: false
        return enableForMobile && hasEleOrGas
    }

    /**
     * Maps each primary service of the account to an industry through the settings map and checks
     * it against cached Bidgely info; the first eligible service returns true. An empty or null
     * map means the account is not eligible.
     */
    private fun isBidgelySupported(account: Account): Boolean {
        val serviceToIndustryMap = coopSettings.serviceToIndustryMap
        if (UtilCollection.isNullOrEmpty(serviceToIndustryMap)) {
            return false
        }

        val accountsFromCache = UtilBidgely.retrieveBidgelyInfo(preferenceManager)
        val accountServiceTypes = UtilAccount.getPrimaryService(account)
        val accountId = account.summary.id.acctNbr
        val primaryServiceLocation = account.summary.primaryServiceLocation

        for (service in accountServiceTypes) {
            // A service missing from the map is still checked, with orEmpty supplying a non-null
            // industry value.
            val industry = serviceToIndustryMap[service].orEmpty()
            if (UtilBidgely.isAccountBidgelyEligible(accountId,
                            primaryServiceLocation, industry, accountsFromCache)) {
                return true
            }
        }
        return false
    }

    private fun trackPage() {
        val pageView = UtilAnalytics.buildPageView("usage", "locationSelect")
        analyticsModel.trackPageView(pageView, javaClass.simpleName)
    }
}

/*
 * Lets the user pick an account and service location, then opens the trouble ticket screen for
 * that choice. onCreate shows a loading view and, unless a selection fragment was restored,
 * fetches and filters accounts on the IO dispatcher through getSISAccounts. It then switches to
 * the main thread for showSelectAccount, which shows either a no-accounts message or a
 * ServiceLocationSelectionFragment. That fragment calls back through AccountListContext: a
 * selection starts TroubleTicketCreateActivity, and a cancel finishes this activity.
 * filteredAccounts is written on the IO coroutine and read in showSelectAccount, so
 * showSelectAccount must only run after that assignment.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.lifecycleScope

import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.fragment.ServiceLocationSelectionFragment
import coop.nisc.android.core.util.FragmentTags
import coop.nisc.android.core.util.UtilAccount

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectServiceLocationForTroubleReportActivity :
    BaseActivity(),
    ServiceLocationSelectionFragment.AccountListContext {

    @Inject lateinit var accountRetrievalModel: AccountRetrievalModel

    private lateinit var filteredAccounts: ArrayList<Account>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracking runs only on first creation, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            trackPage()
        }
        setContentView(R.layout.activity_singlepane_empty)

        setTitle(R.string.account_title_default_account_selection)

        // A restored fragment under this tag means the list was already built, so the fetch and
        // its loading view are skipped; filteredAccounts stays uninitialized in that case and must
        // not be read.
        if (supportFragmentManager.findFragmentByTag(FragmentTags.SELECT_ACCOUNT_FOR_TROUBLE_REPORT)
            == null
        ) {
            showLoading()

            // The assignment to filteredAccounts completes before the switch to Main, so
            // showSelectAccount always sees the fetched list.
            lifecycleScope.launch(Dispatchers.IO) {
                filteredAccounts = getSISAccounts()
                withContext(Dispatchers.Main) { showSelectAccount() }
            }
        }
    }

    private fun trackPage() {}

    override fun getServiceTypeToDisplay(): List<String> = java.util.ArrayList()

    /**
     * Dismissing the account list leaves nothing to show, so the activity closes.
     */
    override fun accountListDialogCanceled() {
        finish()
    }

    override fun serviceLocationSelected(
        selectedAccount: Account,
        serviceLocation: ServiceLocation,
        onlyAccount: Boolean,
    ) {
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing TroubleTicketCreateActivity in the task is
        // brought forward and the activities above it are cleared. The internalLink extra is
        // forwarded as received and is null if the caller never set it.
        startActivity(
            Intent(this, TroubleTicketCreateActivity::class.java)
                .putExtra("coop.nisc.android.core.Account", selectedAccount)
                .putExtra("coop.nisc.android.core.ServiceLocation", serviceLocation)
                .putExtra("internalLink", intent.getParcelableExtra<Parcelable>("internalLink"))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
        )
    }

    internal fun showSelectAccount() {
        // With no matching accounts, a message is shown instead of the selection fragment.
        if (filteredAccounts.isEmpty()) {
            showMessage(
                null,
                getString(R.string.bill_pay_dialog_no_accounts),
                true,
            )
        } else {
            // The fragment is added under the tag that onCreate checks on recreation.
            // commitAllowingStateLoss keeps the commit from throwing if the coroutine resumes
            // after state was saved, at the cost of possibly losing the transaction.
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.root_container,
                    ServiceLocationSelectionFragment.createInstance(
                        true,
                        false,
                        AccountServiceMap(filteredAccounts),
                        coopSettings,
                        false,
                        false,
                    ),
                    FragmentTags.SELECT_ACCOUNT_FOR_TROUBLE_REPORT,
                )
                .commitAllowingStateLoss()
            removeLoading()
        }
    }

    /**
     * Returns the accounts that can take a communications trouble report, with duplicates removed.
     * A DataProviderException yields an empty list, and a null accounts list is treated as empty.
     * If neither the SIS nor the TMS branch applies, the result is empty.
     */
    private suspend fun getSISAccounts(): ArrayList<Account> {
        val systemAccounts = try {
            accountRetrievalModel.getAccounts(false, true, false, null, null).accounts ?: ArrayList()
        } catch (e: DataProviderException) {
            Logger.e(
                SelectServiceLocationForTroubleReportActivity::class.java,
                "Error occurred retrieving acocunts.",
            )
            return arrayListOf()
        }

        val filteredAccounts = ArrayList<Account>()

        when {
            // when takes the first true branch, so SIS configuration wins over TMS availability.
            // Only accounts whose system of record is TELECOM are kept.
            coopConfiguration.availableSystems.contains("SIS") -> {
                systemAccounts.forEach {
                    if (it.summary.id.systemID?.systemOfRecord == SystemOfRecord.TELECOM) {
                        filteredAccounts.add(it)
                    }
                }
            }
            coopConfiguration.settings.tmsAvailable -> {
                // UI calls must run on the main thread, while this function runs on the IO
                // dispatcher.
                withContext(Dispatchers.Main) { showLoading() }
                try {
                    val tmsCommServiceTypes =
                        configurationManager.getTmsCommunicationServiceTypes(systemAccounts)
                    // account id -> provider id of its communication service
                    val accountMap = tmsCommServiceTypes.associate {
                        (it.communicationService?.accountId ?: "null") to (it.communicationService?.providerId ?: "")
                    }

                    // Example: a service of "ELEC|PHONE" splits into ["ELEC", "PHONE"] and matches
                    // if the map gives "PHONE" for this account number. If the account number is
                    // not in the map, the lookup is null, no piece equals it, and the account is
                    // dropped. When two services share an account id, associate keeps the last
                    // one.
                    systemAccounts.forEach { account ->
                        val account2 = account.summary.service.split("|")

                        val match = account2.any { it == accountMap[account.summary.id.acctNbr.toString()] }
                        if (match) {
                            filteredAccounts.add(account)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure ends filtering here. Accounts added before the failure stay in
                    // the list and are still returned.
                    Logger.e(
                        SelectServiceLocationForTroubleReportActivity::class.java,
                        "Error occured when getting communication services to filter sis accounts. Returning empty array instead.",
                    )
                }
            }
        }
        // Duplicates are removed by UtilAccount, and the result is copied into a new ArrayList.
        return ArrayList(UtilAccount.getUniqueAccounts(filteredAccounts))
    }
}

/*
 * Loads the user's accounts and opens meter descriptions for one of their service locations.
 * onCreate calls loadAccounts unless the saved state shows the selection fragment was already
 * shown. The observer then passes the result to showSelectAccount, which keeps only active
 * accounts with meters and counts their distinct service locations. With none it shows an error
 * message. With one it opens MeterDescriptionActivity for a result and finishes when that returns.
 * With more it shows ServiceLocationSelectionFragment, whose callbacks open meter descriptions or
 * close this screen.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.ui.fragment.ServiceLocationSelectionFragment
import coop.nisc.android.core.util.FragmentTags
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAccount2
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

class SelectAccountForMeterDescriptionActivity:
    BaseActivity(),
    ServiceLocationSelectionFragment.AccountListContext {

    // Activity Request Codes
    private final val MP_REQUEST_CODE = 138

    // Fragment State
    private val ACCOUNT_SELECT_FRAGMENT_LANCHED = "accountSelectFragmentLaunched"
    /**
     * Set when the selection fragment is shown and carried through onSaveInstanceState, so a
     * recreated activity does not load the accounts and show the fragment again.
     */
    private var accountSelectFragmentLaunched = false

    // ViewModels
    private val accountViewModel: AccountViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null bundle means a fresh start, so the page is tracked once and not again after
        // recreation.
        if (savedInstanceState == null)
            trackPage()

        setContentView(R.layout.activity_singlepane_empty)

        setTitle(R.string.account_title_default_account_selection)

        // Both a fresh start (null bundle) and a missing key give false.
        accountSelectFragmentLaunched = savedInstanceState?.getBoolean(ACCOUNT_SELECT_FRAGMENT_LANCHED)
            ?: false
        if (!accountSelectFragmentLaunched) {
            loadAccounts()
        }
    }

    override fun getServiceTypeToDisplay(): List<String> {
        return ArrayList()
    }

    /**
     * Cancelling the account list closes this screen, because there is nothing else to show.
     */
    override fun accountListDialogCanceled() {
        finish()
    }

    override fun serviceLocationSelected(
        selectedAccount: Account,
        serviceLocation: ServiceLocation,
        onlyAccount: Boolean
    ) {
        // Unlike the single-location path, this starts without a request code, so this screen
        // stays open behind the meter descriptions.
        val i = Intent(this, MeterDescriptionActivity::class.java)
        i.putExtra("coop.nisc.android.core.Account", selectedAccount)
        i.putExtra("coop.nisc.android.core.ServiceLocation", serviceLocation)
        startActivity(i)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == MP_REQUEST_CODE) {
            // Returning from the single-account meter descriptions closes this screen as well
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(ACCOUNT_SELECT_FRAGMENT_LANCHED, accountSelectFragmentLaunched)
        super.onSaveInstanceState(outState)
    }

    private fun loadAccounts() {
        // The observer is registered before getAccounts runs, so the result of that load reaches
        // showSelectAccount.
        accountViewModel.liveAccounts.observe(this, LoadableResourceObserver(
            onSuccess = {
                showSelectAccount(
                    ArrayList(it ?: emptyList())
                )
            },
            onError = { throwable ->
                throwable?.let {
                    // The dialog appears only when a throwable is present, but the loading
                    // indicator is removed in either case.
                    showGenericErrorDialog(getString(R.string.account_error_loading_accounts_generic))
                }
                removeLoading()
            },
            onLoading = {
                showLoading()
            }
        ))

        accountViewModel.getAccounts(false, true)
    }

    private fun showSelectAccount(accounts: ArrayList<Account>) {
        // Keep only the active accounts with meters
        val filteredList = UtilAccount.getActiveAccountsWithMetersAndRollUp(accounts)

        val distinctSLs = UtilAccount2.getUniqueServiceLocations(filteredList)

        val size = distinctSLs.size

        // The count is of distinct service locations, not accounts. For example, two accounts that
        // share one location give size 1 and skip the selection step.
        if (size == 0) {
            showNoMetersErrorMessage()
        } else if (size == 1) {
            val account = filteredList.firstOrNull()
            if (account != null) {
                // There's only 1 service location, skip the selection step and go straight to Meter Descs
                val i = Intent(this, MeterDescriptionActivity::class.java)

                i.putExtra("coop.nisc.android.core.Account", account)
                // The first location of the first filtered account is assumed to be the only
                // distinct one.
                i.putExtra("coop.nisc.android.core.ServiceLocation", account.detail.servLocs.first())

                // The request code lets onActivityResult close this screen when the user comes
                // back.
                startActivityForResult(i, MP_REQUEST_CODE)
            } else {
                showNoMetersErrorMessage()
            }
        } else {
            // Set before the fragment is added, so a later onSaveInstanceState records it and
            // onCreate skips reloading.
            accountSelectFragmentLaunched = true

            val newFragment = ServiceLocationSelectionFragment.createInstance(
                false,
                false,
                AccountServiceMap(filteredList),
                coopSettings,
                true,
                false
            )

            replaceFragment(R.id.root_container,
                newFragment,
                FragmentTags.SELECT_ACCOUNT_FOR_METER_DESCRIPTIONS_FRAGMENT, false)
        }
    }

    private fun showNoMetersErrorMessage() {
        showMessage(
            getString(R.string.generic_dialog_title_error),
            getString(R.string.meter_description_no_meters_error),
            true
        )
    }

    /**
     * Empty body, and it runs only on a fresh start.
     */
    private fun trackPage() {
    }
}

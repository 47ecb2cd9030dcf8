/*
 * Builds the report-an-issue screen. It loads the member's accounts on an IO thread, asks the
 * contact-options view model for the co-op's options, and shows a fragment offering only the
 * options that are turned on. That fragment calls back through the helper and context interfaces
 * to open outages, the communications trouble report or the general inquiry list. It uses the same
 * interfaces to show or hide the activity's loading indicator. Every later screen replaces
 * whatever fragment sits in root_container.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.contactus.ServiceOrderTypeVerifier
import coop.nisc.android.core.preference.ContactUsPreferences
import coop.nisc.android.core.ui.fragment.ContactUsFragment
import coop.nisc.android.core.ui.fragment.GeneralInquiryFragment
import coop.nisc.android.core.ui.fragment.PowerOutagesFragment
import coop.nisc.android.core.viewmodel.ContactUsOptionsViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Report an issue: the co-op's contact options for the member's accounts, then outages or a general inquiry. */
class ContactUsActivity : BaseActivity(), ContactUsFragment.ContactUsHelper, GeneralInquiryFragment.ContactUsContext {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_singlepane_empty)
        setTitle(R.string.contact_title_report_issue)
        // After a recreation the fragment manager restores the fragment already shown, so the
        // loading is not started again.
        if (savedInstanceState != null) return
        showLoading()
        lifecycleScope.launch {
            val accounts = withContext(Dispatchers.IO) {
                // runCatching catches any failure of the account fetch. The options are then
                // requested with an empty account list instead of the screen giving up.
                runCatching { injector.getInstance(AccountRetrievalModel::class.java).getAccounts(false, false, false, null, null).accounts }
            }
            showOptions(ArrayList(accounts.getOrNull() ?: emptyList()))
        }
    }

    private fun showOptions(accounts: ArrayList<Account>) {
        // Options arrive through the view model's observable. On success they are saved, then the
        // fragment is built from three flags, and each flag is false when the options are null.
        ViewModelProvider(this).get(ContactUsOptionsViewModel::class.java)
            .getAllCoopContactUsOptions(accounts, false)
            .observe(this, LoadableResourceObserver(
                onSuccess = { options ->
                    removeLoading()
                    // kept for the drawer's Track Issue Status and its screen
                    options?.let { ContactUsPreferences.saveCoopContactUsOptions(this, preferenceManager, it) }
                    val fragment = ContactUsFragment.create(options?.showReportOutage == true,
                        options?.showReportCommunicationsIssue == true, options?.showGeneralInquiry == true)
                    replaceFragment(R.id.root_container, fragment, "contactUs", false)
                },
                onError = {
                    removeLoading()
                    if (!maybeHandleException(it)) showMessageDialog(getString(R.string.generic_dialog_title_error), getString(R.string.contact_dialog_msg_server_error), true, "errorDialog")
                },
                onLoading = { showLoading() }
            ))
    }

    /**
     * Outages open in place under their own title, replacing the choices.
     */
    override fun powerOutageSeclected() {
        setTitle(R.string.contact_title_outages)
        replaceFragment(R.id.root_container, PowerOutagesFragment(), "outages", true)
    }

    override fun communicationIssueSelected() {
        // Communications issues leave for a separate activity, where a service location is chosen
        // first.
        startActivity(Intent(this, SelectServiceLocationForTroubleReportActivity::class.java))
    }

    override fun generalInquirySelected() {
        setTitle(R.string.contact_option_general_inquiry)
        replaceFragment(R.id.root_container, GeneralInquiryFragment.create(), "generalInquiry", true)
    }

    // only the options the inquiry list handles itself (e-mail, phone, web page); the form screens are not built
    override fun isOptionSupported(contactOption: ContactOption, accounts: List<Account>): Boolean =
        contactOption.type in listOf("simpleEmail", "phoneDialer", "webView")

    /**
     * Nothing opens here; the option's type is only logged at debug level.
     */
    override fun onContactOptionSelected(contactOption: ContactOption?, accounts: List<Account>, serviceOrderTypeVerifiers: ArrayList<ServiceOrderTypeVerifier>) {
        Logger.d(javaClass, "No form screen for contact option " + contactOption?.type)
    }

    override fun handleNoOptions() {
        // Shown when none of the options apply, under the tag noOptions.
        showMessageDialog(null, getString(R.string.contact_no_options), false, "noOptions")
    }

    /**
     * The fragments' loading requests go to the activity's own indicator.
     */
    override fun showLoadingIndicator() = showLoading()

    override fun removeLoadingIndicator() = removeLoading()
}

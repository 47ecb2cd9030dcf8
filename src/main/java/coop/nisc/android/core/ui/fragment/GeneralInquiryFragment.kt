/*
 * Shows a host-driven list of contact options that are loaded in a chain and then filtered.
 * Accounts are loaded first, then contact options, then, only when needed, service order type
 * verification. The three observers fill the shared accounts, contactOptions and
 * serviceOrderTypeVerifiers fields, and these are later read by the filtering, binding and click
 * code. The host activity must be both a BaseActivity and a ContactUsContext. Tapping an option
 * either hands it to the host or opens an email, dialer or browser intent.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.getServiceOrderVerifiers
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.contactus.FormAction
import coop.nisc.android.core.pojo.contactus.FunctionCode
import coop.nisc.android.core.pojo.contactus.ServiceOrderTypeVerifier
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.server.provider.ContactProvider
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.util.UtilList
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.ContactOptionsViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.ServiceOrderProviderViewModel
import java.util.Collections
import java.util.concurrent.ExecutionException

class GeneralInquiryFragment : BaseListFragment(), AdapterView.OnItemClickListener {

    // region Member Fields
    private var adapter: ContactOptionAdapter? = null

    private lateinit var configManager: ConfigurationManager
    private lateinit var contactProvider: ContactProvider

    /**
     * Stays null until the verifier step finishes, and form-type clicks are ignored while it is
     * null. When no verification is needed it is set to an empty list instead.
     */
    private var serviceOrderTypeVerifiers: ArrayList<ServiceOrderTypeVerifier>? = null
    /**
     * Null means not loaded yet, which makes onResume show the loading indicator.
     * filterContactOptions removes entries from this list in place, and it is the only list kept
     * across recreation.
     */
    private var contactOptions: ArrayList<ContactOption>? = null
    private var accounts: ArrayList<Account>? = null

    private var contactUsContext: ContactUsContext? = null

    private lateinit var accountViewModel: AccountViewModel
    private lateinit var contactOptionsViewModel: ContactOptionsViewModel
    private lateinit var serviceOrderProviderViewModel: ServiceOrderProviderViewModel
    // endregion

    // region Constants
    companion object {
        /**
         * Bundle key under which contactOptions is saved in onSaveInstanceState and read back in
         * onActivityCreated.
         */
        private const val EXTRA_CONTACT_OPTIONS = "contactOptions"
        private const val EXTRA_SERVICE_ORDER_TYPE_VERIFIERS = "serviceOrderTypeVerifiers"
        private const val EXTRA_LOADING_ACCOUNTS = "loadingAccounts"

        /**
         * Tag passed with every error dialog shown through BaseActivity.showMessageDialog.
         */
        internal val TAG_ERROR_DIALOG = "errorDialog"

        fun create(): GeneralInquiryFragment {
            return GeneralInquiryFragment()
        }

        /**
         * Sorts in place. Options with a non-empty title come first, ordered by case-sensitive
         * String.compareTo. Null or untitled options go last and compare equal to each other, and
         * since Collections.sort is stable they keep their relative order. For example ["b", "",
         * "A"] becomes ["A", "b", ""].
         */
        private fun sort(contactOptions: MutableList<ContactOption>?) {
            contactOptions?.let {
                Collections.sort(it, object : Comparator<ContactOption> {
                    override fun compare(lhs: ContactOption, rhs: ContactOption): Int {
                        // An invalid lhs sorts after a valid rhs (1), and two invalid entries are
                        // treated as equal (0).
                        if (!this.isValid(lhs)) {
                            return if (this.isValid(rhs)) 1 else 0
                        }

                        return if (!this.isValid(rhs)) {
                            -1
                        } else lhs.title.compareTo(rhs.title)

                    }

                    private fun isValid(contactOption: ContactOption?): Boolean {
                        return contactOption != null && !UtilString.isNullOrEmpty(contactOption.title)
                    }
                })
            }
        }
    }
    // endregion

    // region Initialization
    // region Lifecycle Methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.general_inquiry_list, container, false)
        // Observers are bound to viewLifecycleOwner, so they are dropped when the view is
        // destroyed and registered again on each new view. setupObservers also starts the account
        // load.
        setupObservers()
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Both casts throw ClassCastException unless the host activity is a BaseActivity that also
        // implements ContactUsContext.
        val injector = (context as BaseActivity).injector

        configManager = injector.getInstance(ConfigurationManager::class.java)
        contactProvider = injector.getInstance(ContactProvider::class.java)

        contactUsContext = context as ContactUsContext
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The adapter exists only if a context is available. If it is null, every later adapter?.
        // call does nothing.
        context?.let { adapter = ContactOptionAdapter(it) }
        listAdapter = adapter

        UtilList.getListViewSizeDifferentItemSize(listView)

        listView.onItemClickListener = this

        // Only the contact options are restored; accounts and verifiers come back only when the
        // observer chain runs again. A restored list also keeps onResume from showing the loading
        // indicator.
        savedInstanceState?.let {
            contactOptions = it.getParcelableArrayList(EXTRA_CONTACT_OPTIONS)
        }
    }

    override fun onResume() {
        super.onResume()

        // The indicator shown here is removed in handleEverythingLoaded.
        if (contactOptions == null) {
            contactUsContext?.showLoadingIndicator()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelableArrayList(EXTRA_CONTACT_OPTIONS, contactOptions)
    }
    // endregion

    // region Internal Methods
    private fun setupObservers() {
        // Account Observer
        accountViewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
        // Accounts must be stored before contact options are requested, because the options
        // observer passes accounts into getServiceOrderVerifiers. On error, a non-Exception
        // throwable is rethrown wrapped in Error. An Exception goes to maybeHandleException first,
        // and the accounts error dialog appears only if that returns false.
        accountViewModel.liveAccounts.observe(viewLifecycleOwner, LoadableResourceObserver (
                onSuccess = { accounts ->
                    setAccounts(ArrayList(accounts ?: emptyList()))

                    // Order is important. we set accounts first so we can call the next function
                    contactOptionsViewModel.getContactOptions()
                },
                onError = { throwable ->
                    if (throwable !is Exception) throw Error(throwable)

                    if (! (activity as BaseActivity).maybeHandleException(throwable)) {
                        (activity as BaseActivity).showMessageDialog(
                            getString(R.string.generic_dialog_title_error),
                            getString(R.string.account_text_unable_to_get_accounts),
                            true,
                            TAG_ERROR_DIALOG
                        )
                    }
                },
                onLoading = {
                    contactUsContext?.showLoadingIndicator()
                }
        ))

        // Contact Options Observers
        contactOptionsViewModel = ViewModelProvider(this).get(ContactOptionsViewModel::class.java)
        // The verifiers come from getServiceOrderVerifiers(accounts). If there are none, loading
        // finishes here with an empty verifier list. Otherwise verifyServiceOrderTypes is called
        // and the service-order observer finishes the load. shouldShowServiceOrderInfo is true
        // exactly when at least one verifier was returned.
        contactOptionsViewModel.liveContactOptions.observe(viewLifecycleOwner, LoadableResourceObserver (
                onSuccess = { contactOptions ->
                    this.contactOptions = ArrayList(contactOptions ?: emptyList())
                    var shouldShowServiceOrderInfo = false
                    val verifiers = ArrayList<ServiceOrderTypeVerifier>()

                    for (contactOption in contactOptions.getServiceOrderVerifiers(accounts)) {
                        verifiers.add(contactOption)
                        shouldShowServiceOrderInfo = true
                    }

                    if (!shouldShowServiceOrderInfo) {
                        serviceOrderTypeVerifiers = verifiers
                        handleEverythingLoaded()
                    } else {
                        serviceOrderProviderViewModel.verifyServiceOrderTypes(verifiers)
                    }
                },
                onError = { throwable ->
                    this.showError(throwable)
                },
                onLoading = {
                    // Do nothing.
                }
        ))

        // Service Order Types
        serviceOrderProviderViewModel = ViewModelProvider(this).get(ServiceOrderProviderViewModel::class.java)
        // Final link of the chain: stores the verified list, which may be empty if null arrives,
        // and then filters and binds.
        serviceOrderProviderViewModel.liveVerifiers.observe(viewLifecycleOwner, LoadableResourceObserver (
                onSuccess = { this.serviceOrderTypeVerifiers = ArrayList(it ?: emptyList()) ; handleEverythingLoaded() },
                onError = { showError(it) },
                onLoading = { }
        ))

        // Begin the cascading
        accountViewModel.getAccounts(forceRefresh = false)
    }

    /**
     * Filters and binds, then removes the loading indicator. An ExecutionException skips the
     * indicator removal. It is offered to maybeHandleException, and only if unhandled is it logged
     * and shown as a generic error dialog.
     */
    private fun handleEverythingLoaded() {
        try {
            filterContactOptions()
            bindContactOptions()

            contactUsContext?.removeLoadingIndicator()

        } catch (e: ExecutionException) {
            if (! (activity as BaseActivity).maybeHandleException(e)) {
                Logger.e(javaClass, "An exception occured loading accounts", e)

                showGenericErrorDialog(null)
            }
        }

        // Runs even after an error. A null adapter gives a null count, which is not 0, so
        // handleNoOptions is not called in that case.
        if (adapter?.count == 0) {
            contactUsContext?.handleNoOptions()
        }
    }

    private fun showError(throwable: Throwable?) {
        // Same handling as the accounts observer's error path, but with the contact server error
        // message.
        if (throwable !is Exception) throw Error(throwable)

        if (! (activity as BaseActivity).maybeHandleException(throwable)) {
            (activity as BaseActivity).showMessageDialog(
                    getString(R.string.generic_dialog_title_error),
                    getString(R.string.contact_dialog_msg_server_error),
                    true,
                    TAG_ERROR_DIALOG
            )
        }
    }
    // endregion
    // endregion

    // region OnItemClickListener Interface
    override fun onItemClick(adapterView: AdapterView<*>, view: View, pos: Int, l: Long) {
        // Tracks the option's type, checks the row only in single-choice mode, then dispatches on
        // the type string. A null option or an unknown type does nothing further.
        val o: ContactOption? = adapter?.getItem(pos)

        o?.let { trackButtonClickWithPageData(it.type) }

        if(listView.choiceMode == ListView.CHOICE_MODE_SINGLE) {
            listView.setItemChecked(pos, true)
        }

        when (o?.type) {
            "contactTracking", "oms",
            "customFormType" -> {

                // Form-based types are handed to the host only after both accounts and verifiers
                // are loaded. Before that, the tap is only tracked.
                if (accounts != null && serviceOrderTypeVerifiers != null) {
                    contactUsContext?.onContactOptionSelected(o, accounts!!, serviceOrderTypeVerifiers!!)
                }
            }

            "simpleEmail" -> {
                // Needs a recipient, otherwise a no-email message is shown. The body is the
                // header, two blank lines, then the footer.
                val emailToAddress = o.emailToAddress

                if (!UtilString.isNullOrEmpty(emailToAddress)) {
                    val emailHeader = o.emailHeader

                    val emailFooter = o.emailFooter

                    val emailSubject = o.emailSubject

                    val intent = Intent(Intent.ACTION_SEND)

                    intent.type = "plain/text"

                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailToAddress))

                    intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject)

                    intent.putExtra(Intent.EXTRA_TEXT, "$emailHeader\n\n\n$emailFooter")

                    // The chooser lets the user pick which app handles ACTION_SEND.
                    startActivity(Intent.createChooser(intent, "Send mail"))
                } else {
                    showMessageView(null, getString(R.string.contact_toast_error_no_email), false)
                }

            }

            "phoneDialer" -> {
                // Builds a tel: URI from the formatted number and asks the package manager for
                // activities that accept it with MATCH_DEFAULT_ONLY. If there are none, a dialog
                // names the number; if there is no activity, and so no package manager, nothing
                // happens.
                val phoneNumber = o.phoneNumber

                if (!UtilString.isNullOrEmpty(phoneNumber)) {

                    val packageManager = activity?.packageManager

                    val formattedPhoneNumber = UtilString.formatPhoneNumber(phoneNumber)

                    val intent = Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:$formattedPhoneNumber"))

                    val activities = packageManager?.queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY)

                    if (activities != null) {
                        if (activities.size < 1) {
                            (activity as BaseActivity).showMessageDialog(
                                    getString(R.string.contact_dialog_title_error_phone_not_supported),
                                    UtilString.replaceTokensInText(getString(R.string.contact_dialog_msg_error_phone_not_supported), formattedPhoneNumber),
                                    false,
                                    TAG_ERROR_DIALOG
                            )
                        } else {
                            startActivity(intent)
                        }
                    }
                } else {
                    showMessageView(null, getString(R.string.contact_toast_error_no_phone_number), false)
                }
            }

            "webView" -> {
                // The URL is passed through UtilString.fixUrl before parsing and is opened with
                // ACTION_VIEW.
                val uri = o.url

                if (!UtilString.isNullOrEmpty(uri)) {

                    startActivity(Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(UtilString.fixUrl(uri))
                    ))
                } else {
                    showMessageView(null, getString(R.string.contact_toast_error_no_url), false)
                }
            }
        }
    }
    // endregion

    // region Properties
    internal fun setAccounts(accounts: ArrayList<Account>) {
        this.accounts = accounts
    }
    // endregion

    // region Filter Methods
    private fun filterContactOptions() {
        // Removes rejected options from contactOptions in place. An option starts valid if its
        // action is CREATE_CONTACT_TRACKING. Otherwise it becomes valid when some verifier is
        // valid, has the same function code and matches soTypeCd ignoring case. It then also needs
        // at least one account whose provider is not excluded; null accounts fail this check.
        contactOptions?.let {
            val onlyAccountsWithStatus41to43 = onlyAccountsWithStatus41to43(accounts)
            val existsAccountWithStatus42 = existsAccountWithStatus42(accounts)

            val iterator = it.iterator()

            while (iterator.hasNext()) {
                val o = iterator.next()

                // Options without form settings skip every check and always stay in the list.
                val contactUsForm = o.contactUsFormSettings ?: continue

                var isValid = contactUsForm.action == FormAction.CREATE_CONTACT_TRACKING

                // OMS Validation
                if (!isValid) {
                    if (serviceOrderTypeVerifiers?.any { it.valid
                            && contactUsForm.function == it.functionCode
                            && UtilString.equalsIgnoreCase(contactUsForm.soTypeCd, it.type) } == true) {

                        isValid = true
                    }
                }

                // Excluded Providers Validation
                isValid = isValid && accounts?.any { !contactUsForm.excludedProviders.contains(
                    it.summary.id.provider)
                } ?: false

                // Special Filters
                if (isValid && onlyAccountsWithStatus41to43 && (contactUsForm.function == FunctionCode.DISCONNECT || contactUsForm.function == FunctionCode.MISCELLANEOUS)) {

                    isValid = false
                }

                // RECONNECT_SAME overrides all earlier checks. It is kept only if some account has
                // status 42, so [42, 10] keeps it even with no matching verifier or an excluded
                // provider.
                if (contactUsForm.function == FunctionCode.RECONNECT_SAME) {
                    isValid = existsAccountWithStatus42
                }

                // Invalid!
                if (!isValid) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Rebuilds the adapter from the sorted options. An option is added only if it has a title and
     * the host's isOptionSupported accepts it. If the host or accounts are null, the adapter stays
     * empty and handleEverythingLoaded then reports no options.
     */
    private fun bindContactOptions() {
        adapter?.clear()

        contactOptions?.let { sort(it) }

        for (o in contactOptions ?: emptyList()) {
            if (contactUsContext != null && accounts != null && !UtilString.isNullOrEmpty(o.title)) {
                if (contactUsContext?.isOptionSupported(o, accounts!!) == true) {
                    adapter?.add(o)
                }
            }
        }

        // The same call is made in onActivityCreated, repeated here after the list contents
        // change.
        UtilList.getListViewSizeDifferentItemSize(listView)
    }

    private fun existsAccountWithStatus42(accounts: ArrayList<Account>?): Boolean {
        // False for null or empty accounts.
        return accounts?.any { it.summary.agreementStatus == 42L } ?: false
    }

    /**
     * Null gives false, but an empty list gives true because all is vacuously true. An empty list
     * already fails the excluded-provider check, so this does not change the filter result.
     */
    private fun onlyAccountsWithStatus41to43(accounts: ArrayList<Account>?): Boolean {
        return accounts?.all {
            it.summary.agreementStatus >= 41 && it.summary.agreementStatus <= 43
        } ?: false
    }
    // endregion

    // region BaseListFragment Methods
    override fun getPageName(): String {
        return "contactUs"
    }
    // endregion

    // region Inner Classes
    private class ContactOptionAdapter constructor(context: Context) :
            ArrayAdapter<ContactOption>(context, R.layout.general_inquiry_item, R.id.simple_text)
    // endregion

    // region Callback Interface
    interface ContactUsContext {
        /**
         * Final gate used in bindContactOptions, so the host can hide options it cannot handle for
         * the given accounts.
         */
        fun isOptionSupported(contactOption: ContactOption, accounts: List<Account>): Boolean
        /**
         * Receives contactTracking, oms and customFormType taps once accounts and verifiers are
         * loaded.
         */
        fun onContactOptionSelected(contactOption: ContactOption?, accounts: List<Account>, serviceOrderTypeVerifiers: ArrayList<ServiceOrderTypeVerifier>)
        /**
         * Called after loading when the adapter ends up with zero rows.
         */
        fun handleNoOptions()

        /**
         * Paired with removeLoadingIndicator. It is shown on resume while options are unloaded and
         * on account loading, and removed after a load that finishes without an
         * ExecutionException.
         */
        fun showLoadingIndicator()
        fun removeLoadingIndicator()
    }
    // endregion
}

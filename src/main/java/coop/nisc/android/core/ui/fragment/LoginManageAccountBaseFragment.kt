/*
 * Abstract fragment base for the account form: it inflates one shared layout, binds its views,
 * shows a provider line and a version string, and switches a loading indicator between progress
 * and content. The account form's views, `AccountViewModel` and the coop-detail observer are set
 * up in `onCreateView`, then `onActivityCreated` starts a coop-detail download if none is present.
 * `onViewCreated` restores the selected tab and asks the subclass to wire the continue button. The
 * coop-detail event and `AccountViewModel` share the loading indicator, so content is shown only
 * once the account model is no longer loading. Subclasses add their two tabs through
 * `setupTabHost` and supply the continue action.
 */
package coop.nisc.android.core.ui.fragment

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TabHost
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import coop.nisc.android.core.R
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.ui.activity.SettingsActivity
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView
import coop.nisc.android.core.ui.widget.CustomTabHost
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.CoopDetailViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

@Suppress("UNUSED_PARAMETER")
abstract class LoginManageAccountBaseFragment : BaseFragment() {
    /**
     * These lateinit views and the view model are bound in `onCreateView`; reading them earlier
     * throws `UninitializedPropertyAccessException`.
     */
    protected lateinit var accountViewModel: AccountViewModel
    protected lateinit var continueButton: Button
    private lateinit var cancelButton: Button
    protected lateinit var tabHost: CustomTabHost
    protected lateinit var loadingIndicator: ContentEmptyProgressView
    protected lateinit var root: View
    protected lateinit var version: TextView
    protected lateinit var provider: TextView

    /**
     * The form fields are nullable, so subclasses must handle null when an id is absent from the
     * inflated layout.
     */
    protected var accountNumber: FloatingEditText? = null
    protected var name: FloatingEditText? = null
    protected var email: FloatingEditText? = null
    protected var confirmedEmail: FloatingEditText? = null
    /**
     * Bundle keys pairing `onSaveInstanceState` with the restores in `onCreateView` and
     * `onViewCreated`.
     */
    private val CURRENT_TAB = "currentTab"
    private val CURRENT_VIEW_ID = "currentViewId"
    /**
     * Assigned in `setupCoopDetailObserver` during `onCreateView`, which must run before
     * `onActivityCreated` reads it.
     */
    private lateinit var coopDetailViewModel: CoopDetailViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_manage_account, container, false)
        loadingIndicator = root.findViewById(R.id.user_register_loading_indicator)
        version = root.findViewById(R.id.version_text)
        provider = root.findViewById(R.id.provider_text)
        tabHost = root.findViewById(android.R.id.tabhost)
        accountNumber = root.findViewById(R.id.registration_account_number)
        name = root.findViewById(R.id.registration_name)
        email = root.findViewById(R.id.registration_email)
        confirmedEmail = root.findViewById(R.id.registration_confirm_email)
        continueButton = root.findViewById(R.id.registration_continue)
        cancelButton = root.findViewById(R.id.registration_cancel)
        // The safe call means a click while detached does nothing.
        cancelButton.setOnClickListener {
            activity?.finish()
        }
        // The provider line is only filled when a coop detail already exists; the later download
        // does not update it here.
        if (coopDetail != null) {
            val coopDetail = this.coopDetail
            provider.text = "Provider: " + coopDetail.name
        }
        setVersion()
        accountViewModel = ViewModelProviders.of(this).get(AccountViewModel::class.java)
        setupCoopDetailObserver()
        // Restores the indicator's visible child, so a progress view shown before rotation stays
        // shown.
        if (savedInstanceState != null) {
            loadingIndicator.showView(savedInstanceState.getInt(CURRENT_VIEW_ID))
        }
        return root
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The download result arrives through the observer registered in
        // `setupCoopDetailObserver`.
        if (coopDetail == null) {
            coopDetailViewModel.downloadCoopDetails()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState != null) {
            // The tag was saved from `tabHost.currentTabTag`, so this only selects a tab once the
            // subclass has added tabs with matching identifiers.
            tabHost.setCurrentTabByTag(savedInstanceState.getString(CURRENT_TAB))
        }

        // Called after the view exists, so the subclass can rely on `continueButton` being bound.
        setContinueButtonOnClickListener()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putString(CURRENT_TAB, tabHost.currentTabTag)
            putInt(CURRENT_VIEW_ID, loadingIndicator.currentViewId)
        }
    }

    abstract fun setContinueButtonOnClickListener()

    /**
     * Each tab's content is a blank `View`, so the tabs only act as selectors and the form itself
     * lives outside the tab content.
     */
    inner class EmptyTabFactory(val context: Context) : TabHost.TabContentFactory {
        override fun createTabContent(tag: String?): View? {
            return View(context)
        }
    }

    fun setupTabHost(tabOneTitle: String, tabOneIdentifier: String, tabTwoTitle: String, tabTwoIdentifier: String) {
        // `setup()` must run before `addTab`; if the context is null, no tabs are added.
        tabHost.setup()
        context?.let {
            tabHost.run {
                // The identifier becomes the tab tag that is saved and restored across recreation.
                var tabSpec = newTabSpec(tabOneIdentifier)
                tabSpec.run {
                    setContent(EmptyTabFactory(it))
                    setIndicator(getCustomView(tabOneTitle))
                    addTab(this)
                }
                tabSpec = newTabSpec(tabTwoIdentifier)
                tabSpec.run {
                    setContent(EmptyTabFactory(it))
                    setIndicator(getCustomView(tabTwoTitle))
                    addTab(this)
                }
            }
        }
    }


    private fun setVersion() {
        // Any failure, such as a null activity or a package lookup error, leaves the text as
        // "Unknown".
        try {
            // The `ComponentName` is only used to get this app's package name for the package
            // lookup.
            val selfieIntent = ComponentName(activity!!, SettingsActivity::class.java)
            val packageInfo = activity?.packageManager?.getPackageInfo(selfieIntent.packageName, 0)
            // The prod mode shows just the version name; every other mode inserts its mode name
            // before the version.
            if (NiscMobileApplication.getMode().name.equals("prod", ignoreCase = true)) {
                version.text = "Version: " + packageInfo?.versionName
            } else {
                version.text = "Version: " + NiscMobileApplication.getMode().name + " " + packageInfo?.versionName
            }
        } catch (e: Exception) {
            version.text = "Unknown"
        }
    }

    private fun setupCoopDetailObserver() {
        coopDetailViewModel = ViewModelProviders.of(this).get<CoopDetailViewModel>(CoopDetailViewModel::class.java)
        coopDetailViewModel.coopDetailsDownloadedEvent.observe(viewLifecycleOwner, LoadableResourceObserver(
                onSuccess = {
                    showContentViewIfDoneLoading()
                }, onError = { error ->
            if (error != null) {
                // An empty message is handled by re-initialising the coop detail and staying on
                // screen; a non-empty message shows a toast and closes the activity.
                if (error.message.isNullOrEmpty()) {
                    showContentViewIfDoneLoading()
                    // The headline is preset so the next time the progress view appears it reads
                    // as registering.
                    loadingIndicator.progressView.headlineText = getString(R.string.registration_dialog_registering)
                    configurationManager.initCoopDetail()
                } else {
                    showContentViewIfDoneLoading()
                    loadingIndicator.progressView.headlineText = getString(R.string.registration_dialog_registering)
                    Toast.makeText(activity!!, R.string.generic_toast_msg_config_error, Toast.LENGTH_SHORT).show()
                    activity!!.finish()
                }
            }
        }, onLoading = {
            loadingIndicator.progressView.headlineText = getString(R.string.generic_dialog_msg_loading)
            loadingIndicator.showProgressView()
        }
        ))
    }

    /**
     * Shows progress only while the account model reports loading.
     */
    protected fun showProgressViewIfLoading() {
        if (accountViewModel.isLoading()) loadingIndicator.showProgressView()
    }

    /**
     * Gating on account loading means a coop-detail success during an account request leaves the
     * progress view up instead of revealing the form.
     */
    protected fun showContentViewIfDoneLoading() {
        if (!accountViewModel.isLoading()) loadingIndicator.showContentView()
    }
}

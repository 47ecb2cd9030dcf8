/*
 * Starts the Wi-Fi flow for non-members by resolving a provider brand and then its subscribers. A
 * view model is created and observed before base creation. After creation, a brand search runs
 * only if a provider domain and a stored wifiToken already exist. The first brand found is saved
 * as the current coop, and subscribers are requested next. An empty subscriber list, or a failure,
 * opens WIFILoginActivity, and a non-empty list goes to activityHelper's non-member login. Picking
 * a coop through coopDetailSelected saves it and opens the login screen directly.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import coop.nisc.android.core.R
import coop.nisc.android.core.listener.CoopDetailSelectedListener
import coop.nisc.android.core.pojo.utility.ConfigurationManagerImpl
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.smarthubwifi.ui.fragment.WIFINonMemberBrandSearchFragment
import coop.nisc.android.core.smarthubwifi.viewmodel.WIFISetupViewModel
import coop.nisc.android.core.ui.activity.BaseSinglePaneActivity
import coop.nisc.android.core.ui.dialog.BaseDialogFragment
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import javax.inject.Inject

class WIFINonMemberBrandSearchActivity : BaseSinglePaneActivity(), CoopDetailSelectedListener {
    @Inject
    lateinit var gson: Gson

    private lateinit var wifiSetupViewModel: WIFISetupViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag and the view model are set before super.onCreate. This way wifiSetupViewModel,
        // a lateinit property, is ready before onPostCreate reads it.
        isLoggedIn = false
        setupObservers()
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePane(): Fragment {
        return WIFINonMemberBrandSearchFragment()
    }

    /**
     * If the domain is empty or the wifiToken is missing, no search starts here, and the screen
     * waits for coopDetailSelected instead.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        val serviceProviderContext = serviceProviderContext
        if (serviceProviderContext != null && providerSelected()) {
            wifiSetupViewModel.nonMemberBrandSearch(serviceProviderContext.currentDomain)
        }
        super.onPostCreate(savedInstanceState)
    }

    override fun coopDetailSelected(item: CoopDetail?) {
        // The chosen coop is saved before the login screen opens, and it also goes to that screen
        // as the CoopDetail extra.
        saveCoopDetail(item)
        val intent = Intent(this, WIFILoginActivity::class.java)
        intent.putExtra("coop.nisc.android.core.CoopDetail", item)
        startActivity(intent)
    }

    private fun setupObservers() {
        wifiSetupViewModel = ViewModelProvider(this).get(WIFISetupViewModel::class.java)
        // The three lambdas handle the loaded list, a failure, and the loading state, in that
        // order. The loading lambda shows the progress dialog that the other paths hide later.
        wifiSetupViewModel.liveNonMemberBrandDetails.observe(this, LoadableResourceObserver(
                {
                    // A null or empty result only hides the loading dialog; the first
                    // brand found is taken as the provider.
                    if (!it.isNullOrEmpty()) {

                        // saveCoopDetail() will set the selected CoopDetail
                        saveCoopDetail(it.first())

                        // Results arrive through liveSubscribers, and that observer is what
                        // finally hides the progress dialog on the success path.
                        wifiSetupViewModel.getSubscribers(true)
                    } else {
                        hideProgressDialog(BaseDialogFragment.GENERIC_PROGRESS_TAG)
                    }
                },
                {
                    hideProgressDialog(BaseDialogFragment.GENERIC_PROGRESS_TAG)
                    showMessage(getString(R.string.generic_dialog_title_error),
                            getString(R.string.welcome_btn_server_not_available),
                            false, "WIFINonMemberBrandSearchActivity")
                },
                {
                    showProgressDialog(null, getString(R.string.generic_dialog_msg_loading), false, true, BaseDialogFragment.GENERIC_PROGRESS_TAG)
                }
        ))

        wifiSetupViewModel.liveSubscribers.observe(this, LoadableResourceObserver({
            // A null success value changes nothing, so the progress dialog stays on screen.
            if (it != null) {
                if (it.isEmpty()) {
                    // If no subscribers are found, the user goes to the plain login screen, and no
                    // subscriber data is passed along.
                    startActivity(Intent(this, WIFILoginActivity::class.java))
                } else {
                    activityHelper.wifiNonMemberLogin(it)
                }

                hideProgressDialog(BaseDialogFragment.GENERIC_PROGRESS_TAG)
            }
        }, {
            hideProgressDialog(BaseDialogFragment.GENERIC_PROGRESS_TAG)
            startActivity(Intent(this, WIFILoginActivity::class.java))
        }, {}))
    }

    private fun saveCoopDetail(coopDetail: CoopDetail?) {
        // The current domain is set before saving, so saveCoopDetail gets a serviceProviderContext
        // that already points at the new domain. A null item sets a null domain.
        serviceProviderContext.setCurrent(coopDetail?.domain)
        ConfigurationManagerImpl.saveCoopDetail(preferenceManager.providerPreferences, coopDetail, gson, serviceProviderContext)
    }

    /**
     * This is true only when serviceProviderContext exists, its currentDomain is non-empty, and
     * the stored wifiToken is non-empty. A missing token defaults to "", which counts as false.
     */
    private fun providerSelected() = serviceProviderContext?.run {
        !currentDomain.isNullOrEmpty() && preferenceManager.providerPreferences.getString("wifiToken", "")?.isNotEmpty() == true
    } == true
}

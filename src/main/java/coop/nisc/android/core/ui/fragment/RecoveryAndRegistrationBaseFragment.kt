/*
 * Abstract base for recovery and registration screens built on the manage-account layout. Its
 * loading indicator switches between progress, content and message views. Coop details are
 * downloaded if absent, and the download event drives those view switches. Content is only shown
 * once AccountViewModel is no longer loading. The visible view id is saved and restored across
 * instance state, and subclasses use the binding and the two helpers.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentManageAccountBinding
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.CoopDetailViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

abstract class RecoveryAndRegistrationBaseFragment : BaseFragment() {

    /**
     * Bundle key for the loading indicator's visible view id.
     */
    private val CURRENT_VIEW_ID: String = "currentViewId"

    protected lateinit var binding: FragmentManageAccountBinding
    private lateinit var coopDetailViewModel: CoopDetailViewModel
    private lateinit var accountViewModel: AccountViewModel

    //region Override Methods
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // onActivityCreated runs after onViewCreated, so setupObservers has already assigned
        // coopDetailViewModel. Calling it earlier would hit an uninitialized lateinit.
        super.onActivityCreated(savedInstanceState)

        if (getCoopDetail() == null) {
            coopDetailViewModel.downloadCoopDetails()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentManageAccountBinding.inflate(inflater, container, false)
        savedInstanceState?.let {
            // Restores whichever child (progress, content or message) was showing before the state
            // was saved.
            binding.userRegisterLoadingIndicator.showView(it.getInt(CURRENT_VIEW_ID))
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(CURRENT_VIEW_ID, binding.userRegisterLoadingIndicator.currentViewId)
    }
    //endregion Override Methods

    //region Setup
    private fun setupObservers() {
        activity?.let {
            // Both view models are scoped to the activity, so they are shared with other fragments
            // of the same activity.
            coopDetailViewModel = ViewModelProvider(it).get(CoopDetailViewModel::class.java)
            accountViewModel = ViewModelProvider(it).get(AccountViewModel::class.java)

            // Observed with the view lifecycle as owner, so a new view on the same fragment
            // replaces the observer rather than adding another.
            coopDetailViewModel.getCoopDetailsDownloadedEvent().observe(viewLifecycleOwner, LoadableResourceObserver(
                onSuccess = {
                    showContentViewIfDoneLoading()
                },
                onError = {
                    if (it != null) {
                        // With an empty or null message, coop details are reinitialised through
                        // configurationManager. With a message, a configuration error is shown
                        // instead. Both branches reset the progress headline to the registering
                        // text for later progress displays.
                        if (it.message.isNullOrEmpty()) {
                            showContentViewIfDoneLoading()
                            binding.userRegisterLoadingIndicator.progressView
                                .headlineText = getString(R.string.registration_dialog_registering)
                            configurationManager.initCoopDetail()
                        } else {
                            showContentViewIfDoneLoading()
                            binding.userRegisterLoadingIndicator.progressView
                                .headlineText = getString(R.string.registration_dialog_registering)
                            showMessageView(null, getString(R.string.generic_toast_msg_config_error), true)
                        }
                    }
                },
                onLoading = {
                    binding.userRegisterLoadingIndicator.progressView.headlineText = getString(R.string.generic_dialog_msg_loading)
                    binding.userRegisterLoadingIndicator.showProgressView()
                }
            ))
        }
    }
    //endregion Setup

    //region Helper Methods
    protected fun showProgressViewIfLoading() {
        // Shows progress only while the account view model reports it is loading; otherwise the
        // current view is left alone.
        if (accountViewModel.isLoading()) {
            binding.userRegisterLoadingIndicator.showProgressView()
        }
    }

    protected fun showContentViewIfDoneLoading() {
        // Keeps the progress view up while an account request is still running, even if the coop
        // details have finished.
        if (!accountViewModel.isLoading()) {
            binding.userRegisterLoadingIndicator.showContentView()
        }
    }
    //endregion Helper Methods
}

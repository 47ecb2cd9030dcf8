/*
 * Shows one additional user from a view model shared with the host activity, and offers three
 * actions behind a yes/no dialog: reset that user's password, remove their two-factor
 * authentication, or remove the user. A click listener records the chosen action in
 * confirmationAction and opens the dialog. The positive button dispatches on that field to a
 * method that logs an analytics event and calls the view model. Observers on the view model's live
 * data drive the loading view, error and success messages, and the bound user details, and go back
 * once the user is removed. A pending action is saved in the instance state and replayed after
 * recreation by clicking the matching button.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentManageAdditionalUserBinding
import coop.nisc.android.core.pojo.account.AdditionalUser
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.activity.AdditionalUsersViewModel

class ManageAdditionalUserFragment : BaseFragment() {
    private lateinit var binding: FragmentManageAdditionalUserBinding
    /**
     * Scoped to the host activity, so the selected user and operation results come from the same
     * instance that anything else asking that activity receives.
     */
    private val activityViewModel: AdditionalUsersViewModel by activityViewModels()
    /**
     * Action whose dialog is open, or null when none is pending. The click listeners set it, and
     * every dialog button and dismissal clears it. It is read both to dispatch the confirmed
     * action and to save the pending dialog across recreation.
     */
    private var confirmationAction: ConfirmationAction? = null

    companion object {
        const val CONFIRMATION_ACTION = "confirmationAction"

        enum class ConfirmationAction {
            RESET_PASSWORD,
            REMOVE_TWO_FACTOR_AUTH,
            REMOVE_ADDITIONAL_USER
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentManageAdditionalUserBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.manage_additional_user_title)
        setupListeners()
        setupObservers()

        // Re-open the confirmation dialog that was showing before the state was saved
        savedInstanceState?.let {
            // The as? cast turns a missing or wrongly typed entry into null, so nothing is
            // replayed.
            confirmationAction = it.getSerializable(CONFIRMATION_ACTION) as? ConfirmationAction
            // performClick runs the same listener, which sets confirmationAction again and
            // rebuilds the dialog. This only works because setupListeners has already run above.
            confirmationAction?.let { action ->
                when (action) {
                    ConfirmationAction.RESET_PASSWORD -> binding.resetUserPassword.performClick()
                    ConfirmationAction.REMOVE_TWO_FACTOR_AUTH -> binding.removeUserTwoFactor.performClick()
                    ConfirmationAction.REMOVE_ADDITIONAL_USER -> binding.removeUser.performClick()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved only while a dialog is pending, so after a restore with no saved action the field
        // stays null.
        confirmationAction?.let {
            outState.putSerializable(CONFIRMATION_ACTION, it)
        }
        super.onSaveInstanceState(outState)
    }

    private fun setupListeners() {
        binding.resetUserPassword.setOnClickListener {
            confirmationAction = ConfirmationAction.RESET_PASSWORD
            showConfirmationDialog(R.string.additional_user_reset_password, R.string.additional_user_reset_password_confirmation)
        }
        binding.removeUserTwoFactor.setOnClickListener {
            confirmationAction = ConfirmationAction.REMOVE_TWO_FACTOR_AUTH
            showConfirmationDialog(R.string.additional_user_remove_two_factor, R.string.additional_user_remove_two_factor_confirmation)
        }
        binding.removeUser.setOnClickListener {
            confirmationAction = ConfirmationAction.REMOVE_ADDITIONAL_USER
            showConfirmationDialog(R.string.additional_user_remove_user, R.string.additional_user_remove_user_confirmation)
        }
    }

    private fun setupObservers() {
        activityViewModel.liveLoading.observe(viewLifecycleOwner) { isLoading ->
            isLoading?.let { showLoading(it) }
        }

        activityViewModel.liveError.observe(viewLifecycleOwner) { error ->
            error?.let { showError(it) }
        }

        activityViewModel.liveSelectedUser.observe(viewLifecycleOwner) { additionalUser ->
            additionalUser?.let { bindSecondaryUser(it) }
        }

        activityViewModel.liveEventSelectedUserRemoved.observe(viewLifecycleOwner) { event ->
            event?.let {
                // Only a true event navigates back; false is ignored.
                if (it) {
                    activity?.onBackPressed()
                }
            }
        }

        activityViewModel.liveResetPasswordStatus.observe(viewLifecycleOwner) { result ->
            result?.let {
                // A true result shows a success message with no title; false shows the
                // reset-password error instead.
                if (it) {
                    showMessageView(null, getString(R.string.additional_user_reset_password_success), false)
                } else {
                    showError(R.string.additional_user_error_reset_password)
                }
            }
        }
    }

    private fun bindSecondaryUser(user: AdditionalUser) {
        // The two-factor row and its divider are shown or hidden together, so the removal option
        // appears only when the user has two-factor authentication.
        val visibility = if (user.hasTwoFactor) View.VISIBLE else View.GONE

        with(binding) {
            manageAdditionalUserFullName.text = user.name
            removeUserTwoFactor.visibility = visibility
            removeUserTwoFactorDivider.visibility = visibility
        }
    }

    override fun getPageName() = UtilAnalytics.buildPageView("settings", "manageAdditionalUser")

    private fun resetPassword() {
        trackButtonClickWithPageData("Reset Password Cell Tapped")
        activityViewModel.resetPasswordForAdditionalUser()
    }

    private fun removeTwoFactor() {
        trackButtonClickWithPageData("Remove Two Factor Auth Cell Tapped")
        activityViewModel.deleteTwoFactorAuth()
    }

    private fun removeAdditionalUser() {
        trackButtonClickWithPageData("Remove User Cell Tapped")
        activityViewModel.deleteAdditionalUser()
    }

    private fun showConfirmationDialog(title: Int, message: Int) {
        AlertDialog.Builder(requireActivity())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.generic_btn_yes) { dialog, _ ->
                dialog.dismiss()
                // Dispatching on the field rather than on a parameter lets one dialog builder
                // serve all three actions.
                confirmationAction?.let {
                    when (it) {
                        ConfirmationAction.RESET_PASSWORD -> resetPassword()
                        ConfirmationAction.REMOVE_TWO_FACTOR_AUTH -> removeTwoFactor()
                        ConfirmationAction.REMOVE_ADDITIONAL_USER -> removeAdditionalUser()
                    }
                }
                // Cleared after dispatch so that a later state save does not replay a dialog that
                // was already confirmed.
                confirmationAction = null
            }
            .setNegativeButton(R.string.generic_btn_no) { dialog, _ ->
                dialog.dismiss()
                confirmationAction = null
            }
            .setOnDismissListener {
                // Runs on any dismissal, including back press or touching outside the dialog, so
                // the field is null however the dialog closes.
                it.dismiss()
                confirmationAction = null
            }
            .create()
            .show()
    }

    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            showLoadingView()
        } else {
            removeLoadingView()
        }
    }

    /**
     * Uses the generic error title, unlike the success message, which has none.
     */
    private fun showError(@StringRes errorResId: Int) {
        val errorMessage = getString(errorResId)
        showMessageView(getString(R.string.generic_dialog_title_error), errorMessage, false)
    }
}
